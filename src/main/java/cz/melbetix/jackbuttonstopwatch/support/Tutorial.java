/*
 * Launches the material help tutorial screen with five fixed slides. loadTutorial builds the slide
 * list, attaches it to the intent and starts the tutorial activity for a result. The calling
 * MainActivity therefore receives the outcome in onActivityResult, under REQUEST_CODE, once the
 * tutorial closes.
 */
package cz.melbetix.jackbuttonstopwatch.support;

import android.content.Context;
import android.content.Intent;

import cz.melbetix.jackbuttonstopwatch.MainActivity;
import cz.melbetix.jackbuttonstopwatch.R;

import java.util.ArrayList;

import za.co.riggaroo.materialhelptutorial.TutorialItem;
import za.co.riggaroo.materialhelptutorial.tutorial.MaterialTutorialActivity;

public class Tutorial {
    /**
     * Request code the calling activity sees in onActivityResult when the tutorial returns.
     */
    private static final int REQUEST_CODE = 1;

    public void loadTutorial(MainActivity activity) {
        Intent tutorialIntent = new Intent(activity, MaterialTutorialActivity.class);
        // The slide list travels as a parcelable extra under the "tutorial_items" key, which the
        // tutorial activity reads back.
        tutorialIntent.putParcelableArrayListExtra("tutorial_items", getTutorialItems(activity));
        activity.startActivityForResult(tutorialIntent, REQUEST_CODE);
    }

    private ArrayList<TutorialItem> getTutorialItems(Context context) {
        // Each slide pairs a title string, a body string, a background colour and an image
        // resource. The slides are added to the list in this order.
        TutorialItem tutorialItem1 = new TutorialItem(R.string.volumetitle, R.string.volume, R.color.colorPrimary, R.drawable.volume, 0);
        TutorialItem tutorialItem2 = new TutorialItem(R.string.jackbuttontitle, R.string.jackbutton, R.color.colorPrimary, R.drawable.jackbutton, 0);
        TutorialItem tutorialItem3 = new TutorialItem(R.string.swipetitle, R.string.swipe, R.color.colorPrimary, R.drawable.swipe, 0);
        TutorialItem tutorialItem4 = new TutorialItem(R.string.stopswitchtitle, R.string.stopswitch, R.color.colorPrimary, R.drawable.stopswitch, 0);
        TutorialItem tutorialItem5 = new TutorialItem(R.string.marktitle, R.string.mark, R.color.colorPrimary, R.drawable.mark, 0);

        ArrayList<TutorialItem> tutorialItems = new ArrayList<>();
        tutorialItems.add(tutorialItem1);
        tutorialItems.add(tutorialItem2);
        tutorialItems.add(tutorialItem3);
        tutorialItems.add(tutorialItem4);
        tutorialItems.add(tutorialItem5);

        return tutorialItems;
    }
}
