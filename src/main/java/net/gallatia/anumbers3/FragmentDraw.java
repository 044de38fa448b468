/*
 * Builds the Draw tab from its layout and wires the button to drawBalls. Each tap replaces the row
 * of balls with three freshly inflated labels, each holding a random digit and a background picked
 * by BallColor.
 */
package net.gallatia.anumbers3;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Random;

/**
 * Draw tab: each tap on the button draws three random digits 0-9 and shows them as balls.
 */
public class FragmentDraw extends Fragment {
    private static final int mDigits = 3;
    private final Random random = new Random();
    private final BallColor ballcolor = new BallColor();

    static FragmentDraw newInstance() {
        return new FragmentDraw();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draw, container, false);
        // Runs on every view creation, before the click listener can ask for a ball colour.
        ballcolor.init();
        LinearLayout balls = view.findViewById(R.id.drawBalls);
        view.findViewById(R.id.btnDraw).setOnClickListener(v -> drawBalls(inflater, balls));
        return view;
    }

    private void drawBalls(LayoutInflater inflater, LinearLayout balls) {
        // Clears the previous draw so a second tap replaces the three balls instead of adding
        // three more.
        balls.removeAllViews();
        for (int i = 0; i < mDigits; i++) {
            // nextInt(10) yields 0 to 9 inclusive and digits may repeat, for example 7, 7, 2.
            String number = Integer.toString(random.nextInt(10));
            TextView ball = (TextView) inflater.inflate(R.layout.label_medium, balls, false);
            ball.setText(number);
            ball.setGravity(Gravity.CENTER);
            ball.setTextColor(Color.WHITE);
            ball.setBackgroundResource(ballcolor.rtnBallColor("A", number));
            balls.addView(ball);
        }
    }
}
