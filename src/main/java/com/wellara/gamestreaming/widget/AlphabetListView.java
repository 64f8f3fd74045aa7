/*
 * Stacks a full-size ListView and a right-aligned vertical bar of letters in a FrameLayout. A
 * touch on the bar maps its y position to a letter, which updates the optional overlay text and,
 * when the alphabet index has an entry for that letter, moves the list to that row.
 */
package com.wellara.gamestreaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

/**
 * A list with a letter bar on its right: touching a letter scrolls the list to the first row of
 * that letter (from the alphabet index) and shows the letter in the overlay.
 */
public class AlphabetListView extends FrameLayout {
    /**
     * The list has 27 entries, A to Z and then '#', and the bar, the touch mapping and the clamp
     * all use this length.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    public final ListView listView;
    public final LinearLayout overlayView;
    private TextView overlay;
    /**
     * This maps each letter to the list position of its first row; letters missing from the map do
     * not scroll.
     */
    private Map<String, Integer> alphabetIndex;

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView = new LinearLayout(context);
        overlayView.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LETTERS.length(); i++) {
            TextView letter = new TextView(context);
            letter.setText(String.valueOf(LETTERS.charAt(i)));
            letter.setGravity(Gravity.CENTER);
            letter.setTextSize(10);
            // A height of 0 with weight 1 gives each letter an equal share of the bar's height.
            overlayView.addView(letter, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        }
        addView(overlayView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        overlayView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With a bar 540 px high, a touch at y 130 gives 130 / 540 × 27 = 6.5, which
                // truncates to index 6, the letter G.
                int i = (int) (event.getY() / v.getHeight() * LETTERS.length());
                // Drags above or below the bar give indexes outside 0 to 26, which are clamped to
                // A or to '#'.
                i = Math.max(0, Math.min(LETTERS.length() - 1, i));
                // The overlay stays visible for every action except ACTION_UP, which hides it.
                showLetter(String.valueOf(LETTERS.charAt(i)), event.getAction() != MotionEvent.ACTION_UP);
                // Returning true consumes the touch so that the bar keeps receiving the move
                // events that follow.
                return true;
            }
        });
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setAlphabetIndex(Map<String, Integer> alphabetIndex) {
        this.alphabetIndex = alphabetIndex;
    }

    private void showLetter(String letter, boolean touching) {
        if (overlay != null) {
            overlay.setText(letter);
            overlay.setVisibility(touching ? VISIBLE : GONE);
        }
        // Without an index, or for a letter it lacks, the overlay still updates but the list does
        // not move.
        Integer position = alphabetIndex == null ? null : alphabetIndex.get(letter);
        if (position != null) {
            listView.setSelection(position);
        }
    }
}
