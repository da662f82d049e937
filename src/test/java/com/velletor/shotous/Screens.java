/*
 * Helpers that read the app's screens as a user sees them. open starts an activity with one
 * optional string extra, and started waits for the next launched activity. The row helpers read a
 * conversation row's icon, name and time by position, shows compares an image's pixels with a
 * drawable, and alert waits for a SweetAlert dialog of a given type to show.
 */
package com.velletor.shotous;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reading the app's screens the way a user sees them. */
public final class Screens {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> activityClass, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        // A null extra name opens the activity with a plain intent.
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    public static Intent started(Activity activity) {
        // Peeks first, so the intent is taken off the queue only once one exists.
        AppTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The row's views: status icon, name, time. */
    public static LinearLayout row(TableLayout table, int index) {
        // Each table child must be a TableRow whose first child is this LinearLayout; its child 0
        // is the icon, 1 the name and 2 the time.
        return (LinearLayout) ((TableRow) table.getChildAt(index)).getChildAt(0);
    }

    public static String rowName(TableLayout table, int index) {
        return ((TextView) row(table, index).getChildAt(1)).getText().toString();
    }

    public static String rowTime(TableLayout table, int index) {
        return ((TextView) row(table, index).getChildAt(2)).getText().toString();
    }

    public static boolean rowIcon(TableLayout table, int index, int drawableId) {
        return shows((ImageView) row(table, index).getChildAt(0), drawableId);
    }

    /** The placeholder art differs by colour, so equal pixels mean the same drawable. */
    public static boolean shows(ImageView image, int drawableId) {
        // Decodes the expected drawable from resources for a pixel comparison.
        Bitmap expected = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawableId);
        // The image must hold a BitmapDrawable, or the cast throws.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(expected);
    }

    /** The latest alert of the given type once it shows. */
    public static SweetAlertDialog alert(int type) {
        // All three checks are needed, because an older alert of another type, or one already
        // dismissed, may still be the latest dialog.
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == type
                && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }
}
