package com.parse;

/**
 * Parse keeps its plugins in static state, which outlives each Robolectric application: this
 * clears it so that the next test's Application can initialize Parse again.
 */
public final class ParseTestReset {

    private ParseTestReset() {
    }

    public static void reset() {
        try {
            Parse.destroy();
        } catch (RuntimeException halfway) {
            // destroy() throws at its eventually-queue; the resets below finish its work.
        }
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
