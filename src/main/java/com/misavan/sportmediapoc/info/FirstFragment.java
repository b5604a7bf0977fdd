/*
 * Shows a game info page with a pitcher card and a hitter card. It also has an Info/Replay toggle
 * and seven replay buttons that pass a video number to the hosting MainActivity. getInstance hands
 * out one shared instance. onCreateView inflates the layout, starts with nested scrolling off and
 * calls init, which looks up every view and attaches the listeners. setPitcherInfo, setHitterInfo
 * and drawInfoScore use those view fields without null checks, so they must only run after the
 * view has been created. enableScroll and disableScroll switch scrolling and the two toggle
 * buttons on or off together.
 */
package com.misavan.sportmediapoc.info;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavan.sportmediapoc.MainActivity;
import com.misavan.sportmediapoc.R;

public class FirstFragment extends Fragment {
    private static final String TAG = "FirstFragment";

    /**
     * Holds the single instance returned by getInstance; it is created on first request and
     * nothing in this class clears it.
     */
    private static FirstFragment mFirstFragment;

    /**
     * Creates the fragment lazily on the first call and returns that same object afterwards, so
     * InfoPagerAdapter and any other caller share one fragment and its view fields.
     */
    public static FirstFragment getInstance() {
        if (mFirstFragment == null) {
            mFirstFragment = new FirstFragment();
        }
        return mFirstFragment;
    }

    /**
     * Root of the inflated info_first layout; every lookup in init goes through it, so it must be
     * set before init runs.
     */
    private ViewGroup mView;
    private NestedScrollView nestedScrollView;
    private ImageView ivPersonImg1;
    private TextView tvInfoPersonName1;
    private TextView tvInfoPitcherInfo1;
    private TextView tvInfoPitcherInfo2;
    private TextView tvInfoPitcherInfo3;
    private TextView tvInfoPitcherInfo4;

    private ImageView ivPersonImg2;
    private TextView tvInfoPersonName2;
    private TextView tvInfoHitterInfo1;
    private TextView tvInfoHitterInfo2;
    private TextView tvInfoHitterInfo3;


    /**
     * rlPhoneTab is the parent of the pages and is shown by goPhoneMoreInfo; rlPhoneInfo and
     * rlPhoneReplay are swapped by the two toggle buttons so that one is visible and the other is
     * GONE.
     */
    private RelativeLayout rlPhoneTab, rlPhoneInfo, rlPhoneReplay;
    private Button btnReplay1, btnInfo2;
    private ImageButton btnReplayImg1, btnReplayImg2, btnReplayImg3, btnReplayImg4,
            btnReplayImg5, btnReplayImg6, btnReplayImg7;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = (ViewGroup) inflater.inflate(R.layout.info_first, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        nestedScrollView = mView.findViewById(R.id.nested_scroll);
        // Nested scrolling starts switched off and is only turned back on by enableScroll.
        nestedScrollView.setNestedScrollingEnabled(false);

        // init must come after mView is assigned, because all of its findViewById calls read from
        // it.
        init();
        return mView;
    }

    /**
     * Each lookup needs its id to exist in info_first; a missing button id gives null and the
     * following setOnClickListener throws. Calling init again looks the views up again and
     * replaces every listener.
     */
    public void init() {
        ivPersonImg1 = mView.findViewById(R.id.ivPersonImg1);
        tvInfoPersonName1 = mView.findViewById(R.id.tvInfoPersonName1);
        // The pitcher text fields are bound to the tvInfoPersonInfo1 to tvInfoPersonInfo4 ids,
        // while the hitter fields use tvInfoHitterInfo ids.
        tvInfoPitcherInfo1 = mView.findViewById(R.id.tvInfoPersonInfo1);
        tvInfoPitcherInfo2 = mView.findViewById(R.id.tvInfoPersonInfo2);
        tvInfoPitcherInfo3 = mView.findViewById(R.id.tvInfoPersonInfo3);
        tvInfoPitcherInfo4 = mView.findViewById(R.id.tvInfoPersonInfo4);



        ivPersonImg2 = mView.findViewById(R.id.ivPersonImg2);
        tvInfoPersonName2 = mView.findViewById(R.id.tvInfoPersonName2);
        tvInfoHitterInfo1 = mView.findViewById(R.id.tvInfoHitterInfo1);
        tvInfoHitterInfo2 = mView.findViewById(R.id.tvInfoHitterInfo2);
        tvInfoHitterInfo3 = mView.findViewById(R.id.tvInfoHitterInfo3);

        // 폰 페이지에서 각 메뉴 페이지를 보여줄때 쓰이는 레이아웃
        rlPhoneTab = mView.findViewById(R.id.rlPhoneTab);
        rlPhoneInfo = mView.findViewById(R.id.rlPhoneInfo);
        rlPhoneReplay = mView.findViewById(R.id.rlPhoneReplay);

        // Info / Replay 화면 전환 버튼들
        btnReplay1 = mView.findViewById(R.id.btnReplay1);
        // Switches to the replay panel by hiding the info panel, so the two panels are never shown
        // at once.
        btnReplay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlPhoneInfo.setVisibility(View.GONE);
                rlPhoneReplay.setVisibility(View.VISIBLE);
            }
        });
        btnInfo2 = mView.findViewById(R.id.btnInfo2);
        // Reverses the other toggle and brings the info panel back over the replay panel.
        btnInfo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlPhoneInfo.setVisibility(View.VISIBLE);
                rlPhoneReplay.setVisibility(View.GONE);
            }
        });

        /* Replay View: 각 버튼은 해당 번호의 영상으로 전환 */
        btnReplayImg1 = mView.findViewById(R.id.btnReplayImg1);
        // The replay buttons are numbered in reverse: button n requests video 8 − n. For example,
        // btnReplayImg1 sends 7, btnReplayImg3 sends 5 and btnReplayImg7 sends 1.
        btnReplayImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneChangeVideo(7);
            }
        });
        btnReplayImg2 = mView.findViewById(R.id.btnReplayImg2);
        btnReplayImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneChangeVideo(6);
            }
        });
        btnReplayImg3 = mView.findViewById(R.id.btnReplayImg3);
        btnReplayImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneChangeVideo(5);
            }
        });
        btnReplayImg4 = mView.findViewById(R.id.btnReplayImg4);
        btnReplayImg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneChangeVideo(4);
            }
        });
        btnReplayImg5 = mView.findViewById(R.id.btnReplayImg5);
        btnReplayImg5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneChangeVideo(3);
            }
        });
        btnReplayImg6 = mView.findViewById(R.id.btnReplayImg6);
        btnReplayImg6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneChangeVideo(2);
            }
        });
        btnReplayImg7 = mView.findViewById(R.id.btnReplayImg7);
        btnReplayImg7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneChangeVideo(1);
            }
        });

        Log.d(TAG, "init complete");
    }

    /**
     * The null check means a call made before onCreateView has run does nothing instead of
     * throwing.
     */
    public void goPhoneMoreInfo() {
        // 페이지들의 부모 레이아웃을 보이게 처리
        if (rlPhoneTab != null) rlPhoneTab.setVisibility(View.VISIBLE);
    }

    /**
     * 부모 액티비티의 changeVideo 호출
     */
    private void phoneChangeVideo(int clicked) {
        // instanceof is false when getActivity() returns null, for example while the fragment is
        // detached, or when the host is another activity; in either case no video change is
        // requested. A NullPointerException thrown inside changeVideo is caught and printed
        // instead of crashing the app.
        if (getActivity() instanceof MainActivity) {
            try {
                ((MainActivity) getActivity()).changeVideo(clicked);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void goPhoneMoreCamera() {
        // Uses the same guard and catch as phoneChangeVideo, but calls goCameraMore on the host
        // activity.
        if (getActivity() instanceof MainActivity) {
            try {
                ((MainActivity) getActivity()).goCameraMore();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * id is a drawable resource id. array must hold at least five strings: [0] is the name and [1]
     * to [4] fill the four info fields in order. A shorter array throws
     * ArrayIndexOutOfBoundsException after some fields have already been updated.
     */
    public void setPitcherInfo(int id, String[] array) {
        ivPersonImg1.setImageResource(id);
        tvInfoPersonName1.setText(array[0]);
        tvInfoPitcherInfo1.setText(array[1]);
        tvInfoPitcherInfo2.setText(array[2]);
        tvInfoPitcherInfo3.setText(array[3]);
        tvInfoPitcherInfo4.setText(array[4]);
    }

    /**
     * This works like setPitcherInfo but needs at least four strings, [0] for the name and [1] to
     * [3] for the three hitter fields. drawInfoScore writes to the same views, so whichever method
     * is called last decides what is shown.
     */
    public void setHitterInfo(int id, String[] array) {
        ivPersonImg2.setImageResource(id);
        tvInfoPersonName2.setText(array[0]);
        tvInfoHitterInfo1.setText(array[1]);
        tvInfoHitterInfo2.setText(array[2]);
        tvInfoHitterInfo3.setText(array[3]);
    }

    private void setStrike(int cnt) {
    }

    private void setBase(int base) {
    }

    private void setBall(int cnt) {
    }

    private void setOut(int cnt) {
    }

    /**
     * Matches point exactly against fixed values (0, 15, 60, 65, 74, 114, 139, 165, 191, 205, 223,
     * 244, 246, 272, 294). Any other value, such as 61, leaves the views as they are. Each
     * matching branch sets the base, ball, strike and out counts and overwrites only the hitter
     * card. For example, point 60 shows Jeff McNeil with "0.321", "SINGLE" and "1 FOR 3".
     */
    public void drawInfoScore(int point) {
        if (point == 0) {
            setBase(2);
            setBall(0);
            setStrike(0);
            setOut(1);
            ivPersonImg2.setImageResource(R.drawable.player_02_amedrosario);
            tvInfoPersonName2.setText("1. Amed Rosario");
            tvInfoHitterInfo1.setText("0.57");
            tvInfoHitterInfo2.setText("GROUNDOUT");
            tvInfoHitterInfo3.setText("0 FOR 3");
        } else if (point == 15) {
            setBase(3);
            setBall(0);
            setStrike(0);
            setOut(1);
            ivPersonImg2.setImageResource(R.drawable.player_02_amedrosario);
            tvInfoPersonName2.setText("1. Amed Rosario");
            tvInfoHitterInfo1.setText("0.57");
            tvInfoHitterInfo2.setText("GROUNDOUT" + ", SINGLE");
            tvInfoHitterInfo3.setText("1 FOR 3");
        } else if (point == 60) {
            setBase(4);
            setBall(2);
            setStrike(1);
            setOut(1);
            ivPersonImg2.setImageResource(R.drawable.player_03_jeffmcneil);
            tvInfoPersonName2.setText("68. Jeff McNeil");
            tvInfoHitterInfo1.setText("0.321");
            tvInfoHitterInfo2.setText("SINGLE");
            tvInfoHitterInfo3.setText("1 FOR 3");
        } else if (point == 65) {
            setBase(4);
            setBall(0);
            setStrike(0);
            setOut(1);
            ivPersonImg2.setImageResource(R.drawable.player_03_jeffmcneil);
            tvInfoPersonName2.setText("68. Jeff McNeil");
            tvInfoHitterInfo1.setText("0.321");
            tvInfoHitterInfo2.setText("SINGLE" + ", SINGLE");
            tvInfoHitterInfo3.setText("2 FOR 3");
        } else if (point == 74) {
            setBase(1);
            setBall(0);
            setStrike(0);
            setOut(1);
            ivPersonImg2.setImageResource(R.drawable.player_04_jaybruce);
            tvInfoPersonName2.setText("19. Jay Bruce");
            tvInfoHitterInfo1.setText("0.221");
            tvInfoHitterInfo2.setText("FLYOUT");
            tvInfoHitterInfo3.setText("0 FOR 3");
        } else if (point == 114) {
            setBase(1);
            setBall(1);
            setStrike(0);
            setOut(1);
            ivPersonImg2.setImageResource(R.drawable.player_04_jaybruce);
            tvInfoPersonName2.setText("19. Jay Bruce");
            tvInfoHitterInfo1.setText("0.221");
            tvInfoHitterInfo2.setText("FLYOUT");
            tvInfoHitterInfo3.setText("0 FOR 3");
        } else if (point == 139) {
            setBase(1);
            setBall(1);
            setStrike(0);
            setOut(1);
            ivPersonImg2.setImageResource(R.drawable.player_04_jaybruce);
            tvInfoPersonName2.setText("19. Jay Bruce");
            tvInfoHitterInfo1.setText("0.221");
            tvInfoHitterInfo2.setText("FLYOUT");
            tvInfoHitterInfo3.setText("0 FOR 3");
        } else if (point == 165) {
            setBase(1);
            setBall(2);
            setStrike(1);
            setOut(1);
            ivPersonImg2.setImageResource(R.drawable.player_04_jaybruce);
            tvInfoPersonName2.setText("19. Jay Bruce");
            tvInfoHitterInfo1.setText("0.221");
            tvInfoHitterInfo2.setText("FLYOUT");
            tvInfoHitterInfo3.setText("0 FOR 3");
        } else if (point == 191) {
            setBase(1);
            setBall(2);
            setStrike(2);
            setOut(1);
            ivPersonImg2.setImageResource(R.drawable.player_04_jaybruce);
            tvInfoPersonName2.setText("19. Jay Bruce");
            tvInfoHitterInfo1.setText("0.221");
            tvInfoHitterInfo2.setText("FLYOUT");
            tvInfoHitterInfo3.setText("0 FOR 3");
        } else if (point == 205) {
            setBase(1);
            setBall(0);
            setStrike(0);
            setOut(2);
            ivPersonImg2.setImageResource(R.drawable.player_04_jaybruce);
            tvInfoPersonName2.setText("19. Jay Bruce");
            tvInfoHitterInfo1.setText("0.221");
            tvInfoHitterInfo2.setText("FLYOUT" + ", Strike Out");
            tvInfoHitterInfo3.setText("0 FOR 4");
        } else if (point == 223) {
            setBase(1);
            setBall(0);
            setStrike(0);
            setOut(2);
            ivPersonImg2.setImageResource(R.drawable.player_05_toddfrazier);
            tvInfoPersonName2.setText("21. Todd Frazier");
            tvInfoHitterInfo1.setText("0.228");
            tvInfoHitterInfo2.setText("DOUBLE" + ", RUN");
            tvInfoHitterInfo3.setText("2 FOR 3");
        } else if (point == 244) {
            setBase(1);
            setBall(1);
            setStrike(0);
            setOut(2);
            ivPersonImg2.setImageResource(R.drawable.player_05_toddfrazier);
            tvInfoPersonName2.setText("21. Todd Frazier");
            tvInfoHitterInfo1.setText("0.228");
            tvInfoHitterInfo2.setText("DOUBLE" + ", RUN");
            tvInfoHitterInfo3.setText("2 FOR 3");
        } else if (point == 246) {
            setBase(2);
            setBall(1);
            setStrike(0);
            setOut(2);
            ivPersonImg2.setImageResource(R.drawable.player_05_toddfrazier);
            tvInfoPersonName2.setText("21. Todd Frazier");
            tvInfoHitterInfo1.setText("0.228");
            tvInfoHitterInfo2.setText("DOUBLE" + ", RUN");
            tvInfoHitterInfo3.setText("2 FOR 3");
        } else if (point == 272) {
            setBase(2);
            setBall(1);
            setStrike(1);
            setOut(2);
            ivPersonImg2.setImageResource(R.drawable.player_05_toddfrazier);
            tvInfoPersonName2.setText("21. Todd Frazier");
            tvInfoHitterInfo1.setText("0.228");
            tvInfoHitterInfo2.setText("DOUBLE" + ", RUN");
            tvInfoHitterInfo3.setText("2 FOR 3");
        } else if (point == 294) {
            setBase(2);
            setBall(1);
            setStrike(1);
            setOut(2);
            ivPersonImg2.setImageResource(R.drawable.player_05_toddfrazier);
            tvInfoPersonName2.setText("21. Todd Frazier");
            tvInfoHitterInfo1.setText("0.228");
            tvInfoHitterInfo2.setText("DOUBLE" + ", RUN" + ", GROUNDOUT");
            tvInfoHitterInfo3.setText("2 FOR 4");
        }
    }

    /**
     * Turns nested and smooth scrolling on and makes both toggle buttons clickable. The null
     * checks let this run safely before onCreateView.
     */
    public void enableScroll() {

        if(nestedScrollView != null){
            ViewCompat.setNestedScrollingEnabled(nestedScrollView, true);
            nestedScrollView.setSmoothScrollingEnabled(true);
        }
        if(btnReplay1 != null){
            btnReplay1.setClickable(true);
        }
        if(btnInfo2 != null){
            btnInfo2.setClickable(true);
        }
    }

    /**
     * Scrolls back to the top first, so the page stays at its start while locked. It then turns
     * off nested and smooth scrolling and makes both toggle buttons unclickable, so the panels
     * cannot be swapped until enableScroll is called.
     */
    public void disableScroll() {
        if(nestedScrollView != null){
            nestedScrollView.scrollTo(0,0);
            nestedScrollView.setNestedScrollingEnabled(false);
            nestedScrollView.setSmoothScrollingEnabled(false);
        }
        if (btnReplay1 != null){
            btnReplay1.setClickable(false);
        }
        if(btnInfo2 != null){
            btnInfo2.setClickable(false);
        }
    }
}
