// Stand-in for the Cyanea theming library (not served): the app only initialises it at start.
package com.jaredrummler.cyanea;

import android.app.Application;
import android.content.res.Resources;

public class Cyanea {
    public static void init(Application application, Resources resources) {
    }
}
