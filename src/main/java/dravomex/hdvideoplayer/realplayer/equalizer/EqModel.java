package dravomex.hdvideoplayer.realplayer.equalizer;

public class EqModel {
}
