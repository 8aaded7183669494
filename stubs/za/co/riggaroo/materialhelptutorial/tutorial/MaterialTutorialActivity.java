// Stand-in for the tutorial library's screen (no registry serves that library): shows the pages it is handed.
package za.co.riggaroo.materialhelptutorial.tutorial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import za.co.riggaroo.materialhelptutorial.TutorialItem;

/**
 * Shows the items of the "tutorial_items" extra one after another (title, text, image,
 * background colour); the button moves to the next page and finishes after the last.
 */
public class MaterialTutorialActivity extends Activity {
    ArrayList<TutorialItem> items;
    int page;
    LinearLayout pageLayout;
    TextView titleTv;
    TextView textTv;
    ImageView imageView;
    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = getIntent().getParcelableArrayListExtra("tutorial_items");
        pageLayout = new LinearLayout(this);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.setGravity(Gravity.CENTER);
        titleTv = new TextView(this);
        titleTv.setTextSize(28);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setGravity(Gravity.CENTER);
        imageView = new ImageView(this);
        textTv = new TextView(this);
        textTv.setTextSize(18);
        textTv.setTextColor(Color.WHITE);
        textTv.setGravity(Gravity.CENTER);
        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(page + 1);
            }
        });
        pageLayout.addView(titleTv);
        pageLayout.addView(imageView);
        pageLayout.addView(textTv);
        pageLayout.addView(nextButton);
        setContentView(pageLayout);
        showPage(0);
    }

    void showPage(int index) {
        if (items == null || index >= items.size()) {
            finish();
            return;
        }
        page = index;
        TutorialItem item = items.get(index);
        pageLayout.setBackgroundColor(getResources().getColor(item.backgroundColor));
        if (item.backgroundImageRes != 0)
            pageLayout.setBackgroundResource(item.backgroundImageRes);
        titleTv.setText(item.titleText);
        textTv.setText(item.subTitleText);
        imageView.setImageResource(item.foregroundImageRes);
        nextButton.setText(index == items.size() - 1 ? "DONE" : "NEXT");
    }
}
