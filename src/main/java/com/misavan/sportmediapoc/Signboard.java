/*
 * Applies scripted scoreboard state to a layout, chosen by an integer playback position.
 * setMainView must run first: it stores the root view, caches the child views through init, and
 * fetches the shared FirstFragment instance, so calling draw earlier dereferences null fields.
 * draw first calls setScoreBoard, then walks a descending chain of position thresholds and applies
 * only the first match. Each branch sets the pitch label and, through setBase, setBall, setStrike
 * and setOut, the count icons, and may move the oval or push pitcher and hitter info to the
 * fragment. Views a branch doesn't touch keep whatever an earlier call set.
 */
package com.misavan.sportmediapoc;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavan.sportmediapoc.info.FirstFragment;

public class Signboard {
    /**
     * Root view given to setMainView; setScoreBoard looks up the score cells from it on every call
     * instead of caching them.
     */
    View content;
    /**
     * Filled from FirstFragment.getInstance() in setMainView, and the target of every
     * setPitcherInfo and setHitterInfo call in draw.
     */
    FirstFragment firstFragment;
    private View vBase1;
    private View vBase2;
    private View vBase3;
    private ImageView ivOval;
    /**
     * Cached once from the oval's own LayoutParams object, so draw changes that object's left and
     * top margins in place and keeps its right and bottom margins.
     */
    private ViewGroup.MarginLayoutParams ovalMarginParams;
    private ImageView ivBall1;
    private ImageView ivBall2;
    private ImageView ivBall3;
    private ImageView ivStrike1;
    private ImageView ivStrike2;

    private ImageView ivOut1;
    private ImageView ivOut2;
    private TextView tvInfoPitching;
    /**
     * Entry point that must run before draw, because draw and its helpers use the fields set here.
     */
    public void setMainView(View view){
        content = view;
        init(view);
        firstFragment = FirstFragment.getInstance();
    }

    /**
     * Caches the views that draw changes often, and resets the fifth to ninth score cells of both
     * rows to "-", since no setScoreBoard branch writes the sixth to ninth cells.
     */
    void init(View view){
        vBase1 = view.findViewById(R.id.vBase1);
        vBase2 = view.findViewById(R.id.vBase2);
        vBase3 = view.findViewById(R.id.vBase3);
        ivOval = view.findViewById(R.id.ivOval);
        // The cast assumes the oval's parent gives it margin-capable layout params; any other type
        // throws ClassCastException here.
        ovalMarginParams = (ViewGroup.MarginLayoutParams)ivOval.getLayoutParams();
        tvInfoPitching = view.findViewById(R.id.tvInfoPitching);
        ivBall1 = view.findViewById(R.id.ivBall1);
        ivBall2 = view.findViewById(R.id.ivBall2);
        ivBall3 = view.findViewById(R.id.ivBall3);
        ivStrike1 = view.findViewById(R.id.ivStrike1);
        ivStrike2 = view.findViewById(R.id.ivStrike2);
        ivOut1 = view.findViewById(R.id.ivOut1);
        ivOut2 = view.findViewById(R.id.ivOut2);

        TextView tvNYMScore5 = (TextView)view.findViewById(R.id.tvNYMScore5);
        tvNYMScore5.setText("-");
        TextView tvNYMScore6 = (TextView)view.findViewById(R.id.tvNYMScore6);
        tvNYMScore6.setText("-");
        TextView tvNYMScore7 = (TextView)view.findViewById(R.id.tvNYMScore7);
        tvNYMScore7.setText("-");
        TextView tvNYMScore8 = (TextView)view.findViewById(R.id.tvNYMScore8);
        tvNYMScore8.setText("-");
        TextView tvNYMScore9 = (TextView)view.findViewById(R.id.tvNYMScore9);
        tvNYMScore9.setText("-");
        TextView tvSFScore5 = (TextView)view.findViewById(R.id.tvSFScore5);
        tvSFScore5.setText("-");
        TextView tvSFScore6 = (TextView)view.findViewById(R.id.tvSFScore6);
        tvSFScore6.setText("-");
        TextView tvSFScore7 = (TextView)view.findViewById(R.id.tvSFScore7);
        tvSFScore7.setText("-");
        TextView tvSFScore8 = (TextView)view.findViewById(R.id.tvSFScore8);
        tvSFScore8.setText("-");
        TextView tvSFScore9 = (TextView)view.findViewById(R.id.tvSFScore9);
        tvSFScore9.setText("-");

    }

    /**
     * Picks one fixed set of score texts by position, testing the highest threshold first: above
     * 154, 75 to 154, 33 to 74, then 0 to 32. For example pos 100 takes the second branch. A
     * negative pos matches nothing and changes no text.
     */
    void setScoreBoard(int pos){
        // This branch only overwrites the fields listed, so cells such as the other innings keep
        // the text from whichever branch ran before.
        if(154 < pos){
            TextView ladPoint = (TextView)content.findViewById(R.id.lad_point);
            ladPoint.setText("3");
            TextView tvNYMS5 = (TextView)content.findViewById(R.id.tvNYMScore5);
            tvNYMS5.setText("2");
            TextView tvNYMR = (TextView)content.findViewById(R.id.tvNYMR);
            tvNYMR.setText("4");
            TextView tvNYMH = (TextView)content.findViewById(R.id.tvNYMH);
            tvNYMH.setText("7");

            TextView tvNYME = (TextView)content.findViewById(R.id.tvNYME);
            tvNYME.setText("1");
        } else if(74 < pos) {

            // Covers 75 to 154. It writes both team points and innings one to five for one row,
            // plus one to four for the other.
            TextView ladPoint = (TextView)content.findViewById(R.id.lad_point);
            ladPoint.setText("1");
            TextView sfPoint = (TextView)content.findViewById(R.id.sf_point);
            sfPoint.setText("1");
            TextView tvNYMS1 = (TextView)content.findViewById(R.id.tvNYMScore1);
            tvNYMS1.setText("0");
            TextView tvNYMS2 = (TextView)content.findViewById(R.id.tvNYMScore2);
            tvNYMS2.setText("0");
            TextView tvNYMS3 = (TextView)content.findViewById(R.id.tvNYMScore3);
            tvNYMS3.setText("1");
            TextView tvNYMS4 = (TextView)content.findViewById(R.id.tvNYMScore4);
            tvNYMS4.setText("0");
            TextView tvNYMS5 = (TextView)content.findViewById(R.id.tvNYMScore5);
            tvNYMS5.setText("0");

            TextView tvSFS1 = (TextView)content.findViewById(R.id.tvSFScore1);
            tvSFS1.setText("0");
            TextView tvSFS2 = (TextView)content.findViewById(R.id.tvSFScore2);
            tvSFS2.setText("1");
            TextView tvSFS3 = (TextView)content.findViewById(R.id.tvSFScore3);
            tvSFS3.setText("0");
            TextView tvSFS4 = (TextView)content.findViewById(R.id.tvSFScore4);
            tvSFS4.setText("0");

            TextView tvNYMR = (TextView)content.findViewById(R.id.tvNYMR);
            tvNYMR.setText("2");
            TextView tvNYME = (TextView)content.findViewById(R.id.tvNYME);
            tvNYME.setText("0");
            TextView tvNYMH = (TextView)content.findViewById(R.id.tvNYMH);
            tvNYMH.setText("5");

        }else if(32 < pos){
            // Covers 33 to 74 and changes only two cells, leaving the rest as the last call left
            // them.
            TextView ladPoint = (TextView)content.findViewById(R.id.lad_point);
            ladPoint.setText("4");
            TextView tvNYMS3 = (TextView)content.findViewById(R.id.tvNYMScore3);
            tvNYMS3.setText("2");
        }else if(0 <= pos){
            TextView ladPoint = (TextView)content.findViewById(R.id.lad_point);
            ladPoint.setText("2");
            TextView sfPoint = (TextView)content.findViewById(R.id.sf_point);
            sfPoint.setText("0");
            TextView tvNYMR = (TextView)content.findViewById(R.id.tvNYMR);
            tvNYMR.setText("2");
            TextView tvNYMH = (TextView)content.findViewById(R.id.tvNYMH);
            tvNYMH.setText("5");

            TextView tvNYME = (TextView)content.findViewById(R.id.tvNYME);
            tvNYME.setText("0");

            TextView tvNYMS1 = (TextView)content.findViewById(R.id.tvNYMScore1);
            tvNYMS1.setText("2");
            TextView tvNYMS2 = (TextView)content.findViewById(R.id.tvNYMScore2);
            tvNYMS2.setText("0");
            TextView tvNYMS3 = (TextView)content.findViewById(R.id.tvNYMScore3);
            tvNYMS3.setText("-");
            TextView tvNYMS4 = (TextView)content.findViewById(R.id.tvNYMScore4);
            tvNYMS4.setText("-");
            TextView tvNYMS5 = (TextView)content.findViewById(R.id.tvNYMScore5);
            tvNYMS5.setText("-");
            TextView tvSFS1 = (TextView)content.findViewById(R.id.tvSFScore1);
            tvSFS1.setText("0");
            TextView tvSFS2 = (TextView)content.findViewById(R.id.tvSFScore2);
            tvSFS2.setText("0");
            TextView tvSFS3 = (TextView)content.findViewById(R.id.tvSFScore3);
            tvSFS3.setText("-");
            TextView tvSFS4 = (TextView)content.findViewById(R.id.tvSFScore4);
            tvSFS4.setText("-");
        }

    }

    // Updates the scoreboard, pitch count, counts and player info for the given playback position.
    public void draw(int pos){

        // Runs before the pitch updates, so every draw call refreshes the score cells as well.
        setScoreBoard(pos);
        // The order matters: each test is only "greater than", so a branch takes its range only
        // because every higher threshold has already failed. For example pos 220 fails 258 and 235
        // but passes 215, which gives "P:81" and setBall(1).
        if(258 < pos){
            tvInfoPitching.setText("P:83");
            ivOval.setVisibility(View.VISIBLE);
            // The new left and top margins go into the cached params object. The right and bottom
            // margins are written back with their current values, so they stay as they are.
            ovalMarginParams.setMargins(190,225,ovalMarginParams.rightMargin,ovalMarginParams.bottomMargin);

        }else if(235 < pos){
            tvInfoPitching.setText("P:82");
            setBall(2);
            ivOval.setVisibility(View.VISIBLE);
            ovalMarginParams.setMargins(190,225,ovalMarginParams.rightMargin,ovalMarginParams.bottomMargin);

        }else if(215 < pos){
            // This branch doesn't set the oval's visibility or margins, so the oval stays as the
            // previous call left it.
            tvInfoPitching.setText("P:81");
            setBall(1);
        }else if(200 < pos){
            tvInfoPitching.setText("P:80");
            setStrike(2);
            ivOval.setVisibility(View.VISIBLE);
            ovalMarginParams.setMargins(170,220,ovalMarginParams.rightMargin,ovalMarginParams.bottomMargin);

        }else if(184 < pos){
            tvInfoPitching.setText("P:79");
            setStrike(1);
            ivOval.setVisibility(View.VISIBLE);
            ovalMarginParams.setMargins(173,170,ovalMarginParams.rightMargin,ovalMarginParams.bottomMargin);

        }else if(175 < pos){
            // The hitter array holds four strings, and the pitcher arrays in other branches hold
            // five. setHitterInfo and setPitcherInfo read these by position, so their order must
            // not change.
            String[] hitterData ={"25 David Freese", "0.292", "Walk", "0 FOR 1"};
            firstFragment.setHitterInfo(R.drawable.player_circle_p_david_freese, hitterData);

        }else if (140 < pos){
            tvInfoPitching.setText("P:78");
            setBase(0);
            ivOval.setVisibility(View.GONE);

        }else if(125 < pos){
            String[] hitterData ={"10 Justin Turner ", "0.221", "FLYOUT", "0 FOR 3"};
            firstFragment.setHitterInfo(R.drawable.player_circle_p_tasmani_grandal, hitterData);
        }else if(110 < pos){
            setBase(1);
            tvInfoPitching.setText("P:77");
            setBall(0);
            setStrike(0);
            ivOval.setVisibility(View.GONE);
        }else if(79 < pos){
            tvInfoPitching.setText("P:76");
            setBall(2);
        }else if(74 < pos){
            tvInfoPitching.setText("P:75");
            setBase(0);
            setBall(1);
            setStrike(2);
            setOut(1);
            ivOval.setVisibility(View.GONE);
            String[] pitcherData1 ={"40 Madison Bumgarner", "3-3", "2.97", "63.2","52"};
            firstFragment.setPitcherInfo(R.drawable.player_circle_p_madison_bumgarner, pitcherData1);
            String[] hitterData1 ={"14 Enrique Hernandez", "0.221", "FLYOUT", "0 FOR 3"};
            firstFragment.setHitterInfo(R.drawable.player_circle_p_enrique_hernandez, hitterData1);

        }else if(67 < pos){
            // Covers 68 to 74. It hides the oval but leaves the counts and bases as they were.
            tvInfoPitching.setText("P:02");
            ivOval.setVisibility(View.GONE);
        }else if(42 < pos) {
            tvInfoPitching.setText("P:01");
            setBall(1);
            ivOval.setVisibility(View.VISIBLE);
            ovalMarginParams.setMargins(170,220,ovalMarginParams.rightMargin,ovalMarginParams.bottomMargin);
        }else if (32 < pos){
            // Covers 33 to 42. Here setBase(4) lights the first and second bases at once.
            tvInfoPitching.setText("P:00");

            String[] pitcherData1 ={"60 Hunter Strickland", "3-5", "3.40", "45.0", "37"};
            firstFragment.setPitcherInfo(R.drawable.player_circle_p_hunter_strickland, pitcherData1);
            String[] hitterData1 ={"27 Matt Kemp", "0.287", "SINGLE", "1 FOR 1"};
            firstFragment.setHitterInfo(R.drawable.player_circle_p_matt_kemp, hitterData1);
            setBase(4);
            setBall(0);
            setStrike(0);
            setOut(1);

        }else if(23 < pos) {
            tvInfoPitching.setText("P:14");
            setBase(0);
            setBall(0);
            setStrike(0);
            setOut(1);

            ivOval.setVisibility(View.VISIBLE);
            ovalMarginParams.setMargins(110,120,ovalMarginParams.rightMargin,ovalMarginParams.bottomMargin);
        }else if(8 < pos) {
            tvInfoPitching.setText("P:13");

            setBase(0);
            setBall(0);
            setStrike(2);
            setOut(0);
            ivOval.setVisibility(View.VISIBLE);
            ovalMarginParams.setMargins(110,120,ovalMarginParams.rightMargin,ovalMarginParams.bottomMargin);
            String[] pitcherData1 ={"44 Rich Hill", "3-3", "2.97", "63.2", "52"};
            firstFragment.setPitcherInfo(R.drawable.player_circle_p_rich_hill, pitcherData1);
            String[] hitterData1 ={"5 NICK HUNDLEY", "0.57", "GROUNDOUT, Strike Out", "0 FOR 3"};
            firstFragment.setHitterInfo(R.drawable.player_circle_p_nick_hundley, hitterData1);

        } else if(0 <= pos) {
            tvInfoPitching.setText("P:12");
            setBase(0);
            setBall(0);
            setStrike(1);
            setOut(0);
            ivOval.setVisibility(View.GONE);
            String[] pitcherData1 ={"44 Rich Hill", "3-3", "2.97", "63.2", "52"};
            firstFragment.setPitcherInfo(R.drawable.player_circle_p_rich_hill, pitcherData1);
            String[] hitterData1 ={"5 NICK HUNDLEY", "0.57", "GROUNDOUT, Strike Out", "0 FOR 3"};
            firstFragment.setHitterInfo(R.drawable.player_circle_p_nick_hundley, hitterData1);

        }
    }

    /**
     * Maps a code to the three base views, giving each one of two colours. Code 1 lights base 1, 2
     * lights base 2, 4 lights bases 1 and 2, 5 lights bases 2 and 3, and 6 lights bases 1 and 3.
     */
    private void setBase(int baseNum){
        if(baseNum == 1){
            vBase1.setBackgroundColor(Color.parseColor("#FF7F3E"));
            vBase2.setBackgroundColor(Color.parseColor("#FEFEFE"));
            vBase3.setBackgroundColor(Color.parseColor("#FEFEFE"));
        } else if(baseNum == 2){
            vBase1.setBackgroundColor(Color.parseColor("#FEFEFE"));
            vBase2.setBackgroundColor(Color.parseColor("#FF7F3E"));
            vBase3.setBackgroundColor(Color.parseColor("#FEFEFE"));
        }else if(baseNum == 4){
            vBase1.setBackgroundColor(Color.parseColor("#FF7F3E"));
            vBase2.setBackgroundColor(Color.parseColor("#FF7F3E"));
            vBase3.setBackgroundColor(Color.parseColor("#FEFEFE"));

        }else if(baseNum == 5){
            vBase1.setBackgroundColor(Color.parseColor("#FEFEFE"));
            vBase2.setBackgroundColor(Color.parseColor("#FF7F3E"));
            vBase3.setBackgroundColor(Color.parseColor("#FF7F3E"));

        } else if(baseNum == 6){
            vBase1.setBackgroundColor(Color.parseColor("#FF7F3E"));
            vBase2.setBackgroundColor(Color.parseColor("#FEFEFE"));
            vBase3.setBackgroundColor(Color.parseColor("#FF7F3E"));

        } else{
            vBase1.setBackgroundColor(Color.parseColor("#FEFEFE"));
            vBase2.setBackgroundColor(Color.parseColor("#FEFEFE"));
            vBase3.setBackgroundColor(Color.parseColor("#FEFEFE"));
        }

    }

    /**
     * For a count from 1 to 3, the first cnt icons get ball1_p and the rest get ball2_p. For
     * example cnt 2 fills ivBall1 and ivBall2 and leaves ivBall3 empty. Zero, a negative value or
     * anything above 3 clears all three.
     */
    private void setBall(int cnt){
        if(cnt == 1){
            ivBall1.setBackgroundResource(R.drawable.ball1_p);
            ivBall2.setBackgroundResource(R.drawable.ball2_p);
            ivBall3.setBackgroundResource(R.drawable.ball2_p);

        } else if(cnt ==2 ){
            ivBall1.setBackgroundResource(R.drawable.ball1_p);
            ivBall2.setBackgroundResource(R.drawable.ball1_p);
            ivBall3.setBackgroundResource(R.drawable.ball2_p);
        }else if(cnt ==3 ){
            ivBall1.setBackgroundResource(R.drawable.ball1_p);
            ivBall2.setBackgroundResource(R.drawable.ball1_p);
            ivBall3.setBackgroundResource(R.drawable.ball1_p);
        }else{
            ivBall1.setBackgroundResource(R.drawable.ball2_p);
            ivBall2.setBackgroundResource(R.drawable.ball2_p);
            ivBall3.setBackgroundResource(R.drawable.ball2_p);
        }

    }

    /**
     * Works like setBall with two icons: count 1 or 2 fills that many, and any other value clears
     * both.
     */
    private void setStrike(int cnt){
        if(cnt == 1 ){
            ivStrike1.setBackgroundResource(R.drawable.ball1_p);
            ivStrike2.setBackgroundResource(R.drawable.ball2_p);
        }else if(cnt == 2 ){
            ivStrike1.setBackgroundResource(R.drawable.ball1_p);
            ivStrike2.setBackgroundResource(R.drawable.ball1_p);
        }else{
            ivStrike1.setBackgroundResource(R.drawable.ball2_p);
            ivStrike2.setBackgroundResource(R.drawable.ball2_p);
        }
    }

    /**
     * Uses the same two-icon scheme as setStrike, with the same drawables: 1 or 2 fills that many,
     * and any other value clears both.
     */
    private void setOut(int cnt){
        if(cnt == 1 ){
            ivOut1.setBackgroundResource(R.drawable.ball1_p);
            ivOut2.setBackgroundResource(R.drawable.ball2_p);
        }else if(cnt == 2 ){
            ivOut1.setBackgroundResource(R.drawable.ball1_p);
            ivOut2.setBackgroundResource(R.drawable.ball1_p);
        }else{
            ivOut1.setBackgroundResource(R.drawable.ball2_p);
            ivOut2.setBackgroundResource(R.drawable.ball2_p);
        }
    }
}
