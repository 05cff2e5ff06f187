/*
 * An Android screen that generates lotto number games and saves each one to a local history store.
 * It loads a native ad and keeps the generate and mode buttons disabled until that ad loads or
 * fails. A generate tap runs a background request whose JSON reply is saved into the "myPref"
 * preferences. Numbers from the two server-supplied pools become the fixed set, and each game is
 * that set trimmed or filled to six. About a second after each run the screen finishes, showing an
 * interstitial first on every second run. The fields and static lists are shared between the UI
 * thread callbacks and the task's main-thread steps.
 */
package com.garrirex.lotto645;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.VideoOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtprGen extends androidx.appcompat.app.AppCompatActivity {

	/**
	 * Working list of the six numbers of the game being built. It also collects the numbers drawn
	 * from the server pools before they become the fixed set.
	 */
	private static ArrayList<Integer> pickedNumbers = new ArrayList<>();
	/**
	 * Parsed fixed numbers, deduplicated and sorted, that are copied into every generated game.
	 * Being static, all three lists are shared by every instance of this screen.
	 */
	private static ArrayList<Integer> fixedNumbers = new ArrayList<>();
	/**
	 * Scratch list used both for a parsed server pool and for shuffling an oversized fixed set
	 * before taking its first six.
	 */
	private static ArrayList<Integer> candidateNumbers = new ArrayList<>();
	/**
	 * Millisecond timestamp taken at the start of each game, stored with the game beside
	 * seedOffset.
	 */
	private Long baseSeed;
	/**
	 * Zero-based game index within one run; added to baseSeed to form the seed passed to
	 * randomUniqueNumber.
	 */
	private Long seedOffset;

    /**
     * Loaded interstitial, or null when none is ready. It is cleared once shown or failed, so each
     * loaded ad is shown at most once.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;

	/**
	 * Games to create in one run, parsed from the spinner's selected item; falls back to 5 when
	 * the item is not an integer.
	 */
	private int gameCount = 1;
	private Spinner gameCountSpinner;
	private Button genButton;
    private LottoDatabase lottoHistoryStore;
	/**
	 * Time of the last accepted generate tap, used for the 1.5 second debounce.
	 */
	private long lastGenClickTime;
	private long lastCntTouchTime = 0;
	/**
	 * In memory each number is wrapped in dots, for example ".3..17."; in preferences the same set
	 * is stored as "3.17".
	 */
	private String fixedValue;
    private long lastAdvClickTime = 0;
	private TextView advModeView;
	private com.google.android.gms.ads.nativead.NativeAd nativeAd;

	/** 전면광고가 로드되었으면 표시 후 종료, 아니면 즉시 종료 */
	private void showInterstitialThenFinish() {
		// With no interstitial ready the screen closes at once. Otherwise closing waits for the
		// ad's dismiss or failure callback, which calls finishActivity.
		if (interstitialAd != null) {
			interstitialAd.show(LtprGen.this);
		} else {
			finishActivity();
		}
	}

	/** 광고 로딩 완료 시 버튼들 다시 활성화 */
	private void enableGenButtons() {
		// Runs from both the native ad success and failure callbacks, so generation is never
		// blocked by an ad that cannot load.
		genButton.setEnabled(true);
		genButton.setText("로또번호 생성");
		genButton.setBackgroundResource(R.drawable.round_button_lottoball_new);
		genButton.invalidate();
		
		advModeView.setEnabled(true);
        advModeView.setBackgroundResource(R.drawable.round_button_dlg_toadv);
        advModeView.invalidate();
	}

	/** 스피너에서 주어진 값의 위치를 찾기. 찾지 못하면 4(기본값) 반환 */
    private int findSpinnerPosition(Spinner spinner, String value) {
        // Every item is compared and the last match wins. If nothing matches, position 4 (the
        // fifth item) is used. A match needs an item equal to the String, so non-String items
        // never match.
        int position = 4; // 기본값
        for (int i = 0; i < spinner.getCount(); i++) {
            final boolean isFound = spinner.getItemAtPosition(i).equals(value);
            if (isFound) {
                position = i;
            }
        }
        return position;
    }

	private void finishActivity() {
		this.finish();
	}
		/**
		 * Binds a loaded native ad to the inflated ad layout: registers each asset view, fills or
		 * hides it based on which assets the ad has, and registers the ad last via setNativeAd.
		 */
		private void populateNativeAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {
		MediaView mediaView = adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);
		// Any image the media view adds later keeps its aspect ratio and is capped at 240 dp tall.
		// For example, at density 2.0 the cap is 240 * 2.0 + 0.5 = 480 px after truncation.
		mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof ImageView) {
					ImageView imageView = (ImageView) child;
					imageView.setAdjustViewBounds(true);
					float density = parent.getContext().getResources().getDisplayMetrics().density;
					imageView.setMaxHeight((int) (240 * density + 0.5f));
				}
			}
			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
		String TitleChkValue = nativeAd.getHeadline();
		TitleChkValue = TitleChkValue.replaceAll(".(?!$)", "$0\u200B");
		((TextView) adView.getHeadlineView()).setText(TitleChkValue);
		((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
		// A missing body or call-to-action is made INVISIBLE rather than GONE, so it still keeps
		// its space in the layout.
		if (nativeAd.getBody() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
			String DescriptionChkValue = nativeAd.getBody();
			DescriptionChkValue = DescriptionChkValue.replaceAll(".(?!$)", "$0\u200B");
			((TextView) adView.getBodyView()).setText(DescriptionChkValue);
			((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
		}
		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}
		MediaContent mediaContent = nativeAd.getMediaContent();
		mediaView.setVisibility(View.VISIBLE);
		// The icon is hidden by default and shown only in the tall-video case below.
		adView.getIconView().setVisibility(View.GONE);
		if (mediaContent.hasVideoContent()) {
			// An aspect ratio under 0.8 means the video is taller than it is wide. In that case,
			// when an icon exists, the icon replaces the media view.
			if (nativeAd.getIcon() != null && mediaContent.getAspectRatio() < 0.8) {
				mediaView.setVisibility(View.GONE);
				((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
				adView.getIconView().setVisibility(View.VISIBLE);
			}
		}
		// Price and star rating are always hidden, whatever the ad provides.
		adView.getPriceView().setVisibility(View.GONE);
		adView.getStarRatingView().setVisibility(View.GONE);
		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.GONE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(nativeAd);
	}
	
	private void showGameCountDialog() {		
		AlertDialog gmwd_ball_dialog;
		Button btn;
        // Converts the zero-based spinner position into the matching button number 1 to 10.
        final String selGmCnt = String.valueOf(((Spinner)findViewById(R.id.spnCnt)).getSelectedItemPosition() + 1);
		final View dialogView = LayoutInflater.from(this).inflate(R.layout.gnwd_ball_dialog, findViewById(R.id.layout_root));

	    for (int i = 1; i <= 10; i++) {
	    	// Buttons are looked up by resource name "btnMark1" through "btnMark10". The tag holds
	    	// 1 for the highlighted button and 0 for the others.
	    	btn = dialogView.findViewById(getResources().getIdentifier("btnMark" + String.valueOf(i), "id", this.getPackageName()));
	        if (selGmCnt.equals(String.valueOf(i))) {
	            btn.setTag(1);
	            btn.setTextColor(Color.parseColor("#FFFFFF"));
	            btn.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
	        } else {
	            btn.setTag(0);
	            btn.setTextColor(Color.parseColor("#000000"));
	            btn.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
	        }
	        btn.invalidate();
	        btn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                // Clearing all ten buttons before marking the tapped one keeps exactly one
	                // button tagged 1.
	                for (int i = 1; i <= 10; i++) {
		                Button btn = dialogView.findViewById(getResources().getIdentifier("btnMark" + String.valueOf(i), "id", getPackageName()));
		                btn.setTag(0);
		                btn.setTextColor(Color.parseColor("#000000"));
		                btn.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
	                    btn.invalidate();
	                }
	                // 클릭한 버튼
	                ((Button) v).setTag(1);
	                ((Button) v).setTextColor(Color.parseColor("#FFFFFF"));
	                ((Button) v).setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
	            }
	        });
	    }
		
		AlertDialog.Builder builder = new AlertDialog.Builder(LtprGen.this);
		builder.setTitle("게임개수");
		builder.setIcon(R.drawable.pushtop_blue);
		builder.setView(dialogView);
		builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Button btn;
				for (int i = 1; i <= 10; i++) {
					btn = dialogView.findViewById(getResources().getIdentifier("btnMark" + String.valueOf(i), "id", getPackageName()));
					// The first button tagged 1 decides the choice, and button i maps to spinner
					// position i - 1. If setSelection throws, the spinner falls back to position
					// 0.
					if ((int)btn.getTag() == 1) {
						Spinner spinner = findViewById(R.id.spnCnt);
			    		try {spinner.setSelection(i - 1);} catch (Exception e) {spinner.setSelection(0);}
			    		break;
		    		}
				}
			}
		});
		builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		gmwd_ball_dialog = builder.create();
		// Touching outside the dialog does not close it; only OK or Cancel does.
		gmwd_ball_dialog.setCanceledOnTouchOutside(false);
        gmwd_ball_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		gmwd_ball_dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		gmwd_ball_dialog.show();
	}

		/**
		 * Requests one native ad whose video starts muted. On success the ad is placed in
		 * frameAdsHolder; on success or failure the buttons are re-enabled.
		 */
		private void loadNativeAd() {
		com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(LtprGen.this, "YOUR_NATIVE_AD_UNIT_ID");
		builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd naAd) {
				boolean isDes = false;
				// isDestroyed is only available from API 17, so older devices treat the screen as
				// not destroyed.
				if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					isDes = isDestroyed();
				} else {
					isDes = false;
				}
				// When the ad arrives after the screen has begun closing or recreating, it is
				// destroyed and not shown, and the buttons are left as they are.
				if (isDes || isFinishing() || isChangingConfigurations()) {
					naAd.destroy();
					return;
				}
				// The previous ad is released before the field is replaced, so only one native ad
				// is held at a time.
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = naAd;
				FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);
				NativeAdView adView = (NativeAdView) getLayoutInflater()
						.inflate(R.layout.ad_unified_gen, null);
				populateNativeAdView(naAd, adView);
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
				enableGenButtons();
			}
		});

		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
		com.google.android.gms.ads.nativead.NativeAdOptions nativeAdOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
		builder.withNativeAdOptions(nativeAdOptions);
		com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				enableGenButtons();
			}
		}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Records the date (yyyyMMdd), an option flag of 1 and the game count. onCreate and onResume
	 * read the count back to restore the spinner. commit writes synchronously.
	 */
	private void saveGenerationInfo() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
        String currentDate = dateFormat.format(cal.getTime());
        SharedPreferences pref = this.getSharedPreferences("myPref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
		editor.putString("LotCreDate", currentDate);
		editor.putInt("LotCreOpt", 1);
		editor.putString("createdGameCount", String.valueOf(gameCount));
		editor.commit();
	}

	/**
	 * Converts the dotted in-memory form back to the stored form and saves it. For example
	 * ".17..3." becomes ".17m3." after ".." turns into "m", then "17m3" once dots are removed.
	 * That splits to [17, 3], sorts to [3, 17], and is saved and kept as "3.17".
	 */
	private void saveFixedValue() {
		fixedValue = fixedValue.replaceAll("[.][.]", "m");
		fixedValue = fixedValue.replaceAll("[.]", "");
		ArrayList<Integer> fixTemp = new ArrayList<>();
        fixTemp.clear();
        String[] strNumbers = fixedValue.split("[m]+");
        for(int i = 0; i < strNumbers.length; i++) {
        	try {
	            // Empty pieces, such as one from a leading "m", are skipped. Pieces that are not
	            // integers are dropped by the catch below.
	            if ((!strNumbers[i].isEmpty()) && ((!strNumbers[i].equals("")))) {
	                fixTemp.add(Integer.parseInt(strNumbers[i]));
	            }
        	} catch (NumberFormatException nfe) {
        		; // String to Integer로 변환이 불가능한 경우 처리하지 않음.
        	}
        }
        Collections.sort(fixTemp);
        fixedValue = "";
        for (int i = 0; i < fixTemp.size(); i++) {
            fixedValue = fixedValue + "." + String.valueOf(fixTemp.get(i));
        }
        // Removes the leading dot left by the join loop; an empty list leaves the value as "".
        if (fixedValue.length() > 0) fixedValue = fixedValue.substring(1);
        SharedPreferences pref = this.getSharedPreferences("myPref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
		editor.putString("FixedValue", fixedValue);
		editor.commit();
	}

	@Override
	public boolean onSupportNavigateUp() {
	    onBackPressed();
	    return true;
	}

	@Override
	public void onBackPressed() {
		// The base handler already finishes the screen; the extra finish() call makes no
		// difference when it is already finishing.
		super.onBackPressed();
		finish();
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The native ad request starts before the views are wired. Its callback enables buttons
		// that are disabled further down in onCreate.
		setContentView(R.layout.ltpr_gen);
		// 네이티브 광고 로드 진행
		loadNativeAd();

		Toolbar toolbar = findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setDisplayShowHomeEnabled(true);

		genButton = findViewById(R.id.btnGenLottoNumber);
		// The generate button starts disabled with a loading label and stays so until
		// enableGenButtons runs from an ad callback.
		genButton.setEnabled(false);
		genButton.setText("번호생성 로딩중...\n잠시만 기다려주세요.");
		genButton.setBackgroundResource(R.drawable.round_button_lottoball_new_disable);
		genButton.invalidate();
		genButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // An interstitial is requested again on tap if none is held, so one can be ready
                // for the end of the run.
                if (interstitialAd == null) { loadInterstitialAd(); }
                // 1.5초 이내 클릭 시 무시
				if (SystemClock.elapsedRealtime() - lastGenClickTime < 1500) {return;}
	            lastGenClickTime = SystemClock.elapsedRealtime();
                // A new task is created on every accepted tap, because an AsyncTask instance can
                // only be executed once.
                new LoadWinningNumbersTask().execute();
            }
        });

		this.lottoHistoryStore = new LottoDatabase(this);
		// The store is opened once here; the task below reads from it and inserts into it.
		this.lottoHistoryStore.open();

		String readVersion = lottoHistoryStore.getLatestDraw();
        String readSerialNumber = "";
        TextView topTextView = findViewById(R.id.txtTopText);
        // Only the part before the first "m" is used, read as the last draw number, and the title
        // shows the next one. For example "1100m..." gives round 1101. Without an "m", a
        // placeholder of 000 is shown.
        if (readVersion.contains("m")) {
            String[] versionParts = readVersion.split("[m]+");
            readSerialNumber = "제 " + String.valueOf(Integer.parseInt(versionParts[0]) + 1) + " 회 로또예상번호";
        } else {
            readSerialNumber = "제 000 회 로또예상번호";
        }
        topTextView.setText(readSerialNumber);

		gameCountSpinner = findViewById(R.id.spnCnt);
		// Returning true for every event consumes the touch, so the spinner's own dropdown never
		// opens and the custom dialog is used instead. It opens only on ACTION_DOWN, at most once
		// every 1.5 seconds.
		gameCountSpinner.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
                // 누를 때만 연다. 1.5초 이내 클릭 시 무시
                if (event.getAction() != MotionEvent.ACTION_DOWN) {return true;}
                if (SystemClock.elapsedRealtime() - lastCntTouchTime < 1500) {return true;}
	            lastCntTouchTime = SystemClock.elapsedRealtime();
                showGameCountDialog();
                return true;
			}
		});
        SharedPreferences pref = this.getSharedPreferences("myPref", Activity.MODE_PRIVATE);
		// The game count is saved as a String, and "5" is used when nothing is saved yet.
		String strGameCount = pref.getString("createdGameCount", "5");
		gameCountSpinner.setSelection(this.findSpinnerPosition(gameCountSpinner, strGameCount));
		this.fixedValue = pref.getString("FixedValue", "");
		fixedValue = fixedValue.trim();
        // A stored "3.17" becomes "3..17" and then ".3..17.". An empty value is left as "".
        if (fixedValue.isEmpty() || (fixedValue.equals(""))) {
            // DoNothing...
        } else {
            fixedValue = fixedValue.replaceAll("[.]", "..");
            fixedValue = "." + fixedValue + ".";
        }
		final Spinner spinner = findViewById(R.id.spnCnt);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Child 0 is the view showing the selected item; it is restyled grey at 15 sp
                // after each selection.
                if (adapterView != null && adapterView.getChildAt(0) != null) {
                    ((TextView)adapterView.getChildAt(0)).setTextColor(Color.parseColor("#9E9E9E"));
                    ((TextView)adapterView.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // 전면 광고 로드
        loadInterstitialAd();

		this.advModeView = findViewById(R.id.txtAdvMode);
		advModeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // 1.5초 이내 클릭 시 무시
                if (SystemClock.elapsedRealtime() - lastAdvClickTime < 1500) {
                    return;
                }
                lastAdvClickTime = SystemClock.elapsedRealtime();
                // Opening the other mode also closes this screen. If that screen cannot be
                // started, the exception is swallowed and this one stays open.
                try {
                    Intent adv = new Intent(LtprGen.this, LtprGenAdv.class);
                    startActivity(adv);
                    LtprGen.this.finish();
                }
                catch(ActivityNotFoundException ex){
                    // DoNothing
                }
            }
        });
        // The mode button starts disabled and is only enabled with the generate button in
        // enableGenButtons.
        advModeView.setBackgroundResource(R.drawable.round_button_dlg_toadv_disable);
        advModeView.invalidate();
        advModeView.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
        // The held native ad is released here, because a new one is never loaded once the screen
        // is gone.
        if (nativeAd != null) {
            nativeAd.destroy();
		}
		super.onDestroy();
	}
		
	/**
	 * Re-reads the saved count, server message and fixed value each time the screen returns. The
	 * message falls back to a string resource until the server has sent one.
	 */
	@Override
	protected void onResume() {
        super.onResume();
        SharedPreferences pref = this.getSharedPreferences("myPref", Activity.MODE_PRIVATE);
		String strGameCount = pref.getString("createdGameCount", "5");
		gameCountSpinner.setSelection(this.findSpinnerPosition(gameCountSpinner, strGameCount));
		final TextView txtGenMsg = findViewById(R.id.txtGenMsg);
		final String msgTemp = pref.getString("lotmsg", this.getResources().getString(R.string.title_activity_ltpr_gen_msg));
		txtGenMsg.setText(msgTemp);
		this.fixedValue = pref.getString("FixedValue", "");
		fixedValue = fixedValue.trim();
        if (fixedValue.isEmpty() || (fixedValue.equals(""))) {
            // DoNothing...
        } else {
            fixedValue = fixedValue.replaceAll("[.]", "..");
            fixedValue = "." + fixedValue + ".";
        }
	}

	/**
	 * Returns the first value from the seeded sequence that is not already in the list. Because
	 * each call builds a fresh Random from the same seed, repeated calls within one game replay
	 * one sequence and skip values already taken. The same seed and list always give the same
	 * number. For the call here, (1, 45) gives range 45, so each value lies in 1..45. The loop
	 * ends only when some value in that range is not yet taken.
	 */
	public int randomUniqueNumber(int min, int max, final ArrayList<Integer> alreadySelectedNumbers, final Long baseTime)
	{
		Random rand = new Random(baseTime);
		int range = (max - min) + 1;
		int result = 0;
		do {
			result = rand.nextInt(range) + 1;
		} while (alreadySelectedNumbers.contains(result));
		return result;
	}

        /**
         * Loads one interstitial into the field. Its callbacks clear the field when the ad is
         * shown, dismissed or fails to show, and close the screen on dismissal or show failure.
         */
        public void loadInterstitialAd() {
        com.google.android.gms.ads.interstitial.InterstitialAd.load(
            this,
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
            new AdRequest.Builder().build(),
            new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }
                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            interstitialAd = null;
                            finishActivity();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            interstitialAd = null;
                            finishActivity();
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Clearing on show only stops reuse; the screen closes later, in the
                            // dismiss callback.
                            interstitialAd = null;
                        }
                    });
                }
            }
        );
    }

	/**
	 * Fetches recommendation data off the UI thread, then builds and saves the games on the main
	 * thread in onPostExecute.
	 */
	private class LoadWinningNumbersTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			genButton.setEnabled(false);
			genButton.setText("로또번호 생성 중 ...");
			genButton.setBackgroundResource(R.drawable.round_button_lottoball_new_disable);
			genButton.invalidate();
            super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
            JsonHttpClient jsonSC = new JsonHttpClient();

            // TR버전 얻기
            SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
            // The last saved "trver" value is sent as "tr". A built-in default is used before any
            // reply has been saved.
            String trver = pref.getString("trver", "200101010001");

			// 현재 날짜 얻기
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Calendar cal = Calendar.getInstance();
            String currentDate = dateFormat.format(cal.getTime());

            // HTTP 요청에 변수 추가
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("tr", trver);
			params.put("tim", currentDate);
			
			// HTTP Get 방식으로 php 파일 실행하고 결과값 받기(JSON 형식)
			JSONObject json = jsonSC.makeHttpRequest("https://numbers-server.example/calgrp/lotto645winrecm.php", "GET", params);
			return json;
		}


		@Override
		protected void onPostExecute(org.json.JSONObject json) {
			// len counts the reply's array entries and stays 0 when the reply is null or has no
			// array. It decides which completion message is shown.
			int len = 0;
			if (json != null) {
                try {
					JSONArray jArray = json.getJSONArray("lotto645winrecm");
    				JSONObject json_data = null;
    				len = jArray.length();
    				// Each entry overwrites the same preference keys, so the last fully parsed
    				// entry wins. On a JSONException, entries committed before it stay saved.
    				for(int i = 0; i < jArray.length(); i++){
                        json_data = jArray.getJSONObject(i);
    					int lotSeq = json_data.getInt("lotseq");
    					String lotDate = json_data.getString("lotdate");
                        String shwValue = json_data.getString("shwv");
    					String mnshValue = json_data.getString("nshv");
    					int shwCnt = json_data.getInt("shwc");
    					int mnshCnt = json_data.getInt("nshc");
    					int genMax = json_data.getInt("gmcnt");
    					String lotMessage = json_data.getString("lotmsg");
    					String latestVersion = json_data.getString("trver");

                        // 받은 값을 쉐어드 프리퍼런스에 저장
                        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("lotseq", lotSeq);
                        editor.putString("lotdate", lotDate);
                        editor.putString("shwv", shwValue);
                        editor.putString("nshv", mnshValue);
                        editor.putInt("shwc", shwCnt);
                        editor.putInt("nshc", mnshCnt);
                        editor.putInt("gmcnt", genMax);
                        editor.putString("lotmsg", lotMessage);
                        editor.putString("trver", latestVersion);
                        editor.commit();
                    }
                } catch (JSONException e) {
                        e.printStackTrace();
            		}
            }
			// Generation below runs whether or not the request succeeded, using whatever values
			// the preferences hold from this or an earlier reply.
			genButton.setEnabled(true);
	        genButton.setText("로또번호 생성");
			genButton.setBackgroundResource(R.drawable.round_button_lottoball_new);

            SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
			// lotseq stays 0 until a reply has been saved at least once; the completion message
			// uses this.
			final int lotSeq = pref.getInt("lotseq", 0);
			final String shwvValue = pref.getString("shwv", "");
            final String nshvValue = pref.getString("nshv", "");
            final int shwCnt = pref.getInt("shwc", 0);
            final int nshCnt = pref.getInt("nshc", 0);
			// Start of LottoNum Generation Processing
            pickedNumbers.clear();
			candidateNumbers.clear();
            // Each pool is a string read two characters at a time as one number, for example
            // "0517" gives 5 and 17. An odd length leaves one final character, which is parsed
            // alone.
            String cboWNumbersStr = shwvValue.trim();
            for (int i = 0; i < cboWNumbersStr.length(); ) {
                int safeEndIndex = ((i + 2) > cboWNumbersStr.length()) ? cboWNumbersStr.length() : (i + 2);
                int intData = Integer.parseInt(cboWNumbersStr.substring(i, safeEndIndex));
                candidateNumbers.add(intData);
                i += 2;
            }
            // The pool is shuffled, and the first shwCnt entries are taken, stopping early if the
            // pool is smaller.
            Collections.shuffle(candidateNumbers, new Random());
            Collections.shuffle(candidateNumbers, new Random());
            for (int i = 0; i < shwCnt; i++) {
                if (i > candidateNumbers.size()-1) { break; }
                pickedNumbers.add(candidateNumbers.get(i));
            }

            cboWNumbersStr = nshvValue.trim();
            candidateNumbers.clear();
            for (int i = 0; i < cboWNumbersStr.length(); ) {
                int safeEndIndex = ((i + 2) > cboWNumbersStr.length()) ? cboWNumbersStr.length() : (i + 2);
                int intData = Integer.parseInt(cboWNumbersStr.substring(i, safeEndIndex));
                candidateNumbers.add(intData);
                i += 2;
            }
            Collections.shuffle(candidateNumbers, new Random());
            Collections.shuffle(candidateNumbers, new Random());
            // nshCnt numbers are taken from the second pool the same way and added after those
            // from the first.
            for (int i = 0; i < nshCnt; i++) {
                if (i > candidateNumbers.size()-1) { break; }
                pickedNumbers.add(candidateNumbers.get(i));
            }

            // The drawn numbers are rebuilt in the dotted form. The ".n." check drops a number
            // drawn from both pools, so each appears once.
            fixedValue = "";
            for (int i = 0; i < pickedNumbers.size(); i++) {
                if (!fixedValue.contains("." + pickedNumbers.get(i).toString() + ".")) {
                    fixedValue = fixedValue + "." + pickedNumbers.get(i).toString() + ".";
                }
            }
            // Saving also rewrites fixedValue into the sorted stored form, such as "3.17". The
            // split below therefore yields sorted numbers with no duplicates.
            saveFixedValue();
			fixedNumbers.clear();
			if (fixedValue.trim().length() > 0) {
				final String[] strNumbers = fixedValue.split("[.]+");
				for(int i = 0; i < strNumbers.length; i++) {
					try {
						if ((!strNumbers[i].isEmpty()) && ((!strNumbers[i].equals("")))) {
							fixedNumbers.add(Integer.parseInt(strNumbers[i]));
                        }
					} catch (NumberFormatException nfe) {
						; // String to Integer로 변환이 불가능한 경우 처리하지 않음.
					}
				}
			}
            // The size of the fixed set decides how each game is built: fewer than 6 are filled
            // with seeded picks, more than 6 are shuffled and cut to six, and exactly 6 are used
            // as they are.
            int nGmCnt = fixedNumbers.size();
			// All games in one run get the same draw number, one past the last round held in the
			// store.
			long prevSerNum = lottoHistoryStore.getLastRound() + 1;
            int gmNumber = 1;
            try {
    			gameCount = Integer.parseInt(gameCountSpinner.getItemAtPosition(gameCountSpinner.getSelectedItemPosition()).toString());
            } catch (NumberFormatException nfe) {
                gameCount = 5;
            }
			while (gmNumber <= gameCount) {
				pickedNumbers.clear();
                // A fresh timestamp plus the game index is the seed. Two games in the same
                // millisecond still differ by their offset, and both values are saved with the
                // game.
                baseSeed = System.currentTimeMillis();
                seedOffset = Long.valueOf(gmNumber - 1);
				int i = 0;
				while (i < nGmCnt) {
					pickedNumbers.add(fixedNumbers.get(i)); i = i + 1;
				}
				if (nGmCnt < 6) {
					for(i = nGmCnt; i < 6; i++){
						// Passing pickedNumbers keeps each new number distinct from the fixed
						// numbers and from earlier picks in the same game.
						pickedNumbers.add(randomUniqueNumber(1, 45, pickedNumbers, baseSeed + seedOffset));
					}
				} else if (nGmCnt > 6) {
                    // Each game takes its own random six from the oversized set, so games in one
                    // run can differ.
                    candidateNumbers.clear();
					for (i = 0; i < pickedNumbers.size(); i++) {
						// 번호에 대한 무작위 정렬을 위해, 번호만 별도의 임시 ArrayList에 담는다
						candidateNumbers.add(pickedNumbers.get(i));
					}
					// 임시로 담은 리스트를 무작위 정렬한다
                    Collections.shuffle(candidateNumbers, new Random());
                    Collections.shuffle(candidateNumbers, new Random());					
					pickedNumbers.clear();
					for (i = 0; i < 6; i++) {
						// 무작위 정렬된 임시 생성 리스트의 앞 6개를 pickedNumbers에 담는다
						pickedNumbers.add(candidateNumbers.get(i));
					}
				}
				// Sorting puts the six numbers in ascending order before they are saved.
				Collections.sort(pickedNumbers);
				lottoHistoryStore.insertGame(0,
                    (int) prevSerNum,
                    1,
                    3,
                    pickedNumbers.get(0),
                    pickedNumbers.get(1),
                    pickedNumbers.get(2),
                    pickedNumbers.get(3),
                    pickedNumbers.get(4),
                    pickedNumbers.get(5),
                    1,
                    Long.toString(baseSeed),
                    Long.toString(seedOffset)
                );
				gmNumber = gmNumber + 1;
			}
			// Saved only after every game is inserted; it includes the count used, which the
			// spinner restores next time.
			saveGenerationInfo();
			// A positive lotseq with a non-empty reply reports an update. A positive lotseq with
			// an empty reply reports plain completion. A zero lotseq, meaning no reply was ever
			// saved, adds a hint to check the connection.
			ToastUtil.showMessage(getApplicationContext(),
				((lotSeq > 0) 
				? ((len > 0) ? "로또예상번호 업데이트, 로또번호 생성이 완료 되었습니다." : "로또번호 생성이 완료되었습니다.")
				: "로또번호 자동 생성이 완료되었습니다. 인터넷 연결에 문제가 없는지 확인바랍니다."));
				
	        // After a one second delay a run counter is advanced. On the second run the counter
	        // resets and the interstitial path is taken; on other runs the screen closes directly.
	        final Handler handler = new Handler();
	        final Runnable r1 = new Runnable() {
					public void run() {
                        	genButton.setEnabled(true);
	                        genButton.setText("로또번호 생성");
							genButton.setBackgroundResource(R.drawable.round_button_lottoball_new);
                            SharedPreferences pref = LtprGen.this.getSharedPreferences("myPref", MODE_PRIVATE);
                            // The count is kept in preferences so it survives this screen closing
                            // after each run.
                            int clickCount = pref.getInt("userClickCount", 0) + 1;
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt("userClickCount", clickCount);
                            editor.commit();
                            // 2번마다 전면광고 표시
                            if (clickCount >= 2) {
                                // 카운터 리셋
                                SharedPreferences.Editor resetEditor = pref.edit();
                                resetEditor.putInt("userClickCount", 0);
                                resetEditor.commit();
                                // 전면광고 표시 후 종료
                                showInterstitialThenFinish();
                            } else {
                                // 광고 없이 종료
                                finish();
                            }
					}
	        };
	        // The Handler is bound to the main thread's looper, because onPostExecute runs there.
	        handler.postDelayed(r1, 1000);
		}
	}
}
