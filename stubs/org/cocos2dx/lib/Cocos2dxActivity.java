// Stand-in for the Cocos2d-x engine's activity, which hosts the game's GL view; not the engine.
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * The body is empty, unlike the engine's activity, which creates its GL surface view in onCreate.
 */
public class Cocos2dxActivity extends Activity {
}
