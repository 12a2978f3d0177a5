#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin has
# copied every type=aar dependency into target/aar/{main,test}/<groupId>.<artifactId>-<version>.aar.
#  1. puts each AAR's classes.jar and libs/*.jar on the class path by extracting them
#     into target/classes (main AARs) or target/test-classes (test-scoped AARs);
#  2. runs aapt v1 over the app's res + every AAR's res -> R.java for the app and for
#     every library package, plus target/resources.ap_ (binary resources for Robolectric).
# Usage: aar-prep.sh <basedir> <build-dir>
set -euo pipefail

BASE=$1
BUILD=$2
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
R_OUT="$BUILD/generated-sources/aapt"
AP_="$BUILD/resources.ap_"

command -v "$AAPT" >/dev/null || { echo "aar-prep: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aar-prep: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# extract <zip> into <dir>: unzip if installed (fast), else the JDK's jar tool (~0.1 s a call)
extract() {
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
  rm -f "$2/META-INF/MANIFEST.MF"
}

# manifest package of an unpacked AAR
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -n1; }

res_args=()
extra_pkgs=()
for scope in main test; do
  [ -d "$BUILD/aar/$scope" ] || continue
  if [ "$scope" = main ]; then dest="$BUILD/classes"; else dest="$BUILD/test-classes"; fi
  for f in "$BUILD"/aar/$scope/*.aar; do
    if [ ! -f "$f" ]; then continue; fi         # (no match: the glob stays literal)
    aar=${f%.aar}                               # unpacked next to it: target/aar/<scope>/<g>.<a>-<v>/
    rm -rf "$aar"; extract "$f" "$aar"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" "$dest"; fi
    done
    if [ "$scope" = test ]; then continue; fi   # only main AARs contribute resources and R classes
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then res_args+=(-S "$aar/res"); fi
    # an R class is needed for every library whose R.txt is non-empty
    if [ -s "$aar/R.txt" ]; then extra_pkgs+=("$(pkg_of "$aar")"); fi
  done
done

rm -rf "$R_OUT"; mkdir -p "$R_OUT"
opt=()
if [ -d "$BASE/src/main/assets" ]; then opt+=(-A "$BASE/src/main/assets"); fi
# ':'-separated, duplicates removed (vectordrawable and vectordrawable-animated share a package)
if [ ${#extra_pkgs[@]} -gt 0 ]; then
  opt+=(--extra-packages "$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)")
fi

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASE/src/main/res" -S "$BASE/stubs/main/res" "${res_args[@]}" \
  "${opt[@]}" \
  -J "$R_OUT" \
  -F "$AP_"
