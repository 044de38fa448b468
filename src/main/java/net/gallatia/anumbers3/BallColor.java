/*
 * Maps a game set name and a ball value to a drawable resource. The set name picks a row of colors
 * in color_set, and the ball value's group in ball_set picks the column. init must run before any
 * lookup, because color_set rows stay null until then.
 */
package net.gallatia.anumbers3;

import java.util.Arrays;

public class BallColor {
    private final String[] mySet = {"A","1","10","100"};
    private static final int BALL_A = 0;
    private static final int BALL_1 = 1;
    private static final int BALL_10 = 2;
    private static final int BALL_100 = 3;
    private final String[][] ball_set = {
            {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"},
            {"100"},
    };
    private final int[][] color_set = new int[mySet.length][];

    public BallColor(){ }

    public void init(){
        color_set[BALL_A] = new int[]{R.drawable.ball_purple,R.drawable.ball_green};
        color_set[BALL_1] = new int[]{R.drawable.ball_orange};
        color_set[BALL_10] = new int[]{R.drawable.ball_green};
        color_set[BALL_100] = new int[]{R.drawable.ball_yellow};
    }

    public int[] rtnBallSetColor(String checkValue){
        // The position in mySet matches the BALL_ constants; for example "10" gives 2.
        int index = Arrays.asList(mySet).indexOf(checkValue);
        return(color_set[index]);
    }

    public int rtnBallColor(String gameSet, String ballValue){
        int ballSet=rtnBallSet(ballValue);
        // For example, gameSet "A" with ballValue "100" gives group 1, so the second color of the
        // A row, ball_green.
        return(rtnBallSetColor(gameSet)[ballSet]);
    }

    /**
     * Scans the ball_set groups in order and returns the first group that holds the value. A value
     * found in no group maps to 0, so "5" gives 0, "100" gives 1 and "42" gives 0.
     */
    public int rtnBallSet(String ballValue){
        int index = 0;
        boolean bfound = false;
        while (!bfound && index < ball_set.length){
            int index2=Arrays.asList(ball_set[index]).indexOf(ballValue);

            if (index2 == -1)
                index++;
            else
                bfound = true;
        }
        return (bfound ? index : 0);
    }

}
