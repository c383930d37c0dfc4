/*
 * Lets the user set or change the lock pattern, which is stored under KEY_PATTERN in the
 * "SettingPreference" preferences. The flow is a small state machine held in state, driven by
 * LockPatternView callbacks and the OK button. In state 0 a pattern is already saved, and the user
 * must draw it before editing, with OK and Cancel hidden. State 1 records a draw into newPattern,
 * and OK moves to state 2, where the same pattern must be drawn again. A matching second draw
 * enables OK, which saves newPattern and finishes with RESULT_OK; a mismatch falls back to state
 * 1.
 */
package com.lorrono.lovelockscreen.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.internal.Point;
import com.lorrono.lovelockscreen.internal.widget.LockPatternUtils;
import com.lorrono.lovelockscreen.internal.widget.LockPatternView;
import com.lorrono.aesadsnetwork.AdMobInterstitialHelper;

import java.util.List;

public class SetPatternActivity extends Activity {

    /**
     * Preference key of the pattern string; LockScreenService reads the same literal "Pattern" to
     * decide whether to arm the lock.
     */
    public final static String KEY_PATTERN = "Pattern";

    TextView titleMessage;
    TextView errorMessage;
    LockPatternView patternView;
    View cancelBtn;
    View okBtn;
    /**
     * Filled from preferences in onCreate; an empty stored value means no pattern exists, which
     * skips the verification step.
     */
    private String savedPattern = "";
    private String newPattern = "";
    private String confirmPattern = "";

    /**
     * The initial 0 is always overwritten in onCreate, which picks 0 or 1 from whether a pattern
     * is saved.
     */
    private int state = 0;

    /**
     * Created with the activity on the main thread; it delays the clearing of a wrong draw by one
     * second so the user can see it first.
     */
    protected Handler mHandler = new Handler();

    private AdMobInterstitialHelper adMobInterstitialHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpattern);

        titleMessage = (TextView) findViewById(R.id.title_message);
        errorMessage = (TextView) findViewById(R.id.error_message);
        patternView = (LockPatternView) findViewById(R.id.pattern);
        patternView.setPracticeMode(true);
        patternView.setTactileFeedbackEnabled(true);

        okBtn = findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (state == 1) {
                    state = 2;
                    // The first draw is cleared from the view so the confirmation starts on an
                    // empty grid.
                    patternView.resetPractice();
                    patternView.invalidate();
                    // OK stays disabled in state 2 until a confirmation draw equals newPattern, so
                    // an unconfirmed pattern cannot reach the save branch.
                    okBtn.setEnabled(false);

                    titleMessage.setText(getString(R.string.pattern_draw_again));
                } else if (state == 2) {
                    SharedPreferences prefs = getSharedPreferences(
                            "SettingPreference", MODE_PRIVATE);
                    // OK is enabled in state 2 only after a match, so newPattern equals the
                    // confirmation draw here. commit() writes synchronously, so the pattern is
                    // stored before the activity finishes.
                    prefs.edit().putString(KEY_PATTERN, newPattern).commit();
                    SetPatternActivity.this.setResult(RESULT_OK);
                    SetPatternActivity.this.finish();
                    // finish() only schedules the close, so this code still runs afterwards; the
                    // helper is assigned at the end of onCreate.
                    if(adMobInterstitialHelper != null) {
                        adMobInterstitialHelper.show();
                    }
                }
            }
        });
        // OK starts disabled and is enabled only by a detected draw in state 1 or a matching draw
        // in state 2.
        okBtn.setEnabled(false);

        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SetPatternActivity.this.finish();
            }
        });

        // 讀取設定結果
        SharedPreferences prefs = getSharedPreferences("SettingPreference",
                MODE_PRIVATE);

        // The default "" stands for no saved pattern.
        savedPattern = prefs.getString(KEY_PATTERN, "");
        if (TextUtils.isEmpty(savedPattern)) {
            state = 1;
        } else {
            state = 0;

            titleMessage.setText(getString(R.string.pattern_draw_unlock));
            // The buttons stay hidden until the saved pattern is drawn correctly, and then they
            // are shown again.
            cancelBtn.setVisibility(View.INVISIBLE);
            okBtn.setVisibility(View.INVISIBLE);
        }

        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {
                // Each new draw clears the previous error and disables OK, so a half-drawn pattern
                // can never be saved.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        errorMessage.setText("");
                        okBtn.setEnabled(false);
                    }
                });
            }

            @Override
            public void onPatternDetected(List<Point> pattern) {

                if (state == 0) {
                    String drawnPattern = LockPatternUtils
                            .patternToStringFromPoint(pattern);
                    // The null check guards against the conversion returning null; only an exact
                    // string match counts as verified.
                    if (drawnPattern != null && drawnPattern.equals(savedPattern)) {
                        // Moves from 0 to 1, so the next draw is taken as the new pattern.
                        state++;

                        cancelBtn.setVisibility(View.VISIBLE);
                        okBtn.setVisibility(View.VISIBLE);
                        patternView.resetPractice();
                        patternView.invalidate();
                        titleMessage.setText(getString(R.string.pattern_draw));
                    } else {
                        // After a wrong draw, the view is reset one second later, but only if it
                        // still reports a displayed result at that time.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (patternView.IsDisplayPracticeResult()) {
                                    patternView.resetPractice();
                                    patternView.invalidate();
                                }
                            }
                        }, 1000);
                    }
                } else if (state == 1) {
                    // Each draw in state 1 replaces newPattern. No minimum length is checked before
                    // OK is enabled.
                    newPattern = LockPatternUtils
                            .patternToStringFromPoint(pattern);
                    okBtn.setEnabled(true);
                } else {
                    confirmPattern = LockPatternUtils
                            .patternToStringFromPoint(pattern);
                    // Example: if newPattern is the string for one path and the confirmation path
                    // differs by a single point, the strings differ and the flow returns to state
                    // 1.
                    if (newPattern.equals(confirmPattern)) {
                        okBtn.setEnabled(true);
                    } else {
                        errorMessage.setText(getString(R.string.pattern_not_match));

                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (patternView.IsDisplayPracticeResult()) {
                                    patternView.resetPractice();
                                    patternView.invalidate();

                                }
                            }
                        }, 1000);

                        // On a mismatch the flow falls back to state 1. The next draw replaces
                        // newPattern and must be confirmed again.
                        state = 1;
                        titleMessage.setText(getString(R.string.pattern_draw));
                    }
                }
            }

            @Override
            public void onPatternCleared() {
                // A cleared pattern disables OK again, so OK never refers to a draw that is no
                // longer shown.
                okBtn.setEnabled(false);
            }

            @Override
            public void onPatternCellAdded(List<Point> pattern) {
                // to do nothing

            }
        });

        patternView.setPracticeMode(true);

        // The ad is loaded on creation so that it has time to be ready before OK saves the
        // pattern.
        adMobInterstitialHelper = new AdMobInterstitialHelper(this);
        adMobInterstitialHelper.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity's destruction is passed on to the pattern view.
        patternView.onDestroy();
    }

}
