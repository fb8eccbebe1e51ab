/*
 * Plays a fixed list of bundled audio tracks through one MediaPlayer and shows banner and
 * interstitial ads. Tapping a list row, Next or Previous all call playSong, which replaces mp,
 * refreshes the title, durations and seek bar range, and sets playNext to run on completion so
 * tracks advance by themselves. Two refresh paths run side by side: the UpdateSongTime runnable
 * rewrites the elapsed time every 100 ms on the main thread, while mythread posts the seek bar
 * position once a second. The adsnext counter is shared by every track change, so taps on any
 * control count toward the next interstitial.
 */
package bader.wama188.com.fb;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    private AdView mAdView;
    private ListView mainList;
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitial;
    AdRequest adRequest;
    /**
     * Counts track changes between interstitials; it starts at 1 and is reset to 1 after each
     * attempt to show one.
     */
    int adsnext =1;
    /**
     * Track position used only by nextTrack and previousTrack, kept apart from currentSongIndex.
     */
    int myPlace = 0;
    private AdView adView;
    private ImageView Play_bu, Forward_bu, Backward_bu, Next_bu ,previous_bu;
    private TextView CurrentDuration, TotalDuration, songTitle;
    SeekBar ProgressBar;
    /**
     * Skip distances in milliseconds, the unit MediaPlayer.seekTo and getCurrentPosition use.
     */
    private int ForwardTime = 5000;
    private int BackwardTime = 5000;
    /**
     * Static, so it keeps its value when the activity is recreated within the same process; the
     * first onCreate sets it to 1.
     */
    public static int oneTimeOnly = 0;
    int lastProgress = 0;
    private int currentSongIndex = 0;
    MediaPlayer mp = new MediaPlayer();
    /**
     * Matches the 27 entries of ListContent and resourseID, so wrap-around in Next and Previous
     * stays inside both arrays.
     */
    private int size = 27;
    private double startTime = 0;
    private double finalTime = 0;
    private Handler myHandler = new Handler();


    /**
     * Row i of this list is played from resourseID[i], so both arrays must keep the same order and
     * length.
     */
    private final String[] ListContent = {"لاتشره ",
            "نار وشرار", "أسأل المشتاق", "الشوق مايرحم",
            "أنت ماتدري", " الملهمة",  "شيلة ماني يتيم",
            "شيلة عنق الظبى",  "عتابك عذاب ",
        "شيلة ياحمام يجر الصوت", "عز الطلب", "كيف ابدفى",
            " لاتبتعد يابعد روحي",  " شيلة غالي وجفاني",
        "شيلة ناعم العود","وين أنت عني","شيلة - قلبك",
                "شيلة - والله",
                "شيلة - نور",
                "ويش اسوي ",
                "ياخي وينك",
                " شيلة - العزاوي",
                "شيلة - الجنبية",
                "باسم الله الشافي",
                "شيلة البلجيك ترحيبية",
                "حب الشرف",
                "شيلة قربك من اعيادي " };
    private final int[] resourseID = {R.raw.d00,  R.raw.d01, R.raw.d02, R.raw.d03, R.raw.d04, R.raw.d05,R.raw.d06,R.raw.d07,
            R.raw.d08,R.raw.d09,R.raw.d10,R.raw.d11,R.raw.d12,R.raw.d13,
    R.raw.d14, R.raw.d15,R.raw.d16, R.raw.d17,R.raw.d18,R.raw.d19,R.raw.d20,
    R.raw.d21, R.raw.d22,R.raw.d23, R.raw.d24,R.raw.d25, R.raw.d26 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_bner_id));
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_interstitial_id));
        Play_bu = findViewById(R.id.Play_bu);
        Forward_bu = findViewById(R.id.Forward_bu);
        Backward_bu = findViewById(R.id.Backward_bu);
        Next_bu = findViewById(R.id.Next_bu);
        previous_bu = findViewById(R.id.previous_bu);
        CurrentDuration = findViewById(R.id.CurrentDuration);
        TotalDuration = findViewById(R.id.TotalDuration);
        songTitle = findViewById(R.id.songTitle);
        ProgressBar = findViewById(R.id.ProgressBar);
        // This player lets the duration labels and seek bar be filled before any track is picked;
        // playSong later replaces it.
        mp.release();
        mp = MediaPlayer.create(getApplicationContext(), R.raw.d01);
        mainList = findViewById(R.id.listView1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListContent);
        mainList.setAdapter(adapter);
        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view,int position,long id) {
                playSong(position);
                // With adsnext starting at 1, taps move it 1→2→3, and the third tap shows the
                // interstitial if loaded and resets it to 1, so roughly every third change shows
                // an ad.
                currentSongIndex = position; if (adsnext %3==0){ displayInterstitial();adsnext=1;
                }else {adsnext++;}
            }
        });
        adlod();
         finalTime = mp.getDuration();
        startTime = mp.getCurrentPosition();

        if (oneTimeOnly == 0) {
            ProgressBar.setMax((int) finalTime);
            oneTimeOnly = 1;
        }
        // Splits milliseconds into whole minutes and leftover seconds, e.g. 125000 ms gives 2
        // minutes and 125 − 120 = 5 seconds, shown as "2 min, 5 sec".
        TotalDuration.setText(String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes((long) finalTime)))
        );
        CurrentDuration.setText(String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes((long) startTime)))
        );
        Play_bu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between pause and start and swaps the icon to match the new state.
                if (mp.isPlaying()) {
                    if (mp != null) {
                        mp.pause();
                        myHandler.postDelayed(UpdateSongTime, 100);
                        Play_bu.setImageResource(R.drawable.play_button);

                    }
                } else {
                    if (mp != null) {
                        mp.start();
                        Play_bu.setImageResource(R.drawable.puase_button);
                    }
                }
            }
        });
        Forward_bu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp = mp.getCurrentPosition();
                // Clamps the jump to the track end, e.g. at 58000 ms of a 60000 ms track it seeks
                // to 60000 instead of 63000.
                if ((temp + ForwardTime) <= mp.getDuration()) {
                    mp.seekTo(temp + ForwardTime);

                } else {
                    mp.seekTo(mp.getDuration());
                }
            }
        });
        Backward_bu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp = mp.getCurrentPosition();
                // Clamps at the start, e.g. at 3000 ms a 5000 ms step would give −2000, so it
                // seeks to 0.
                if ((temp - BackwardTime) >= 0) {
                    mp.seekTo(temp - BackwardTime);

                } else {
                    mp.seekTo(0);
                }
            }
        });
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        // The shared adRequest must be built before requestnewAd, which loads it into the
        // interstitial.
        adRequest = new AdRequest.Builder().build();
        requestnewAd();
        // The listener loads a fresh interstitial each time one is closed, keeping one ready for
        // displayInterstitial.
        mInterstitialAd.setAdListener(new adshow());

        Next_bu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Past the last index (26) it wraps to track 0; the wrap branch leaves adsnext
                // unchanged.
                if (currentSongIndex < (size - 1)) {
                    playSong(currentSongIndex + 1);
                    currentSongIndex = currentSongIndex + 1;
                    if (adsnext %3==0){ displayInterstitial();adsnext=1;
                    }else {adsnext++;}
                } else {
                    playSong(0);
                    currentSongIndex = 0;
                }
            }

        });
        previous_bu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At index 0 it wraps to the last track, size − 1; like Next, the wrap branch does
                // not count toward the ad.
                if (currentSongIndex > 0) {
                    playSong(currentSongIndex - 1);
                    currentSongIndex = currentSongIndex - 1;
                    if (adsnext %3==0){ displayInterstitial();adsnext=1;
                    }else {adsnext++;}
                } else {
                    playSong(size - 1);
                    currentSongIndex = size-1;
                }
            }
        });
        ProgressBar.setMax(mp.getDuration());
         ProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Records every progress change, including those made by mythread's setProgress, since
            // fromUser is not checked.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lastProgress = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks only when the finger is lifted, so dragging does not seek on every step.
            public void onStopTrackingTouch(SeekBar seekBar) {
                mp.seekTo(lastProgress);

            }
        });
    // Starts the background loop that keeps the seek bar in step with playback.
    mythread m = new mythread();
    m.start();

    }
    // Frees the player and stops the refresh loops; mythread ends once mp is null.
    @Override
    protected void onDestroy() {
        myHandler.removeCallbacks(UpdateSongTime);
        mp.release();
        mp = null;
        super.onDestroy();
    }
    private void requestnewAd(){
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * Does nothing when no interstitial has finished loading, so a counter hit can pass without an
     * ad.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Moves to the next track rather than seeking, wrapping past the last entry to 0, e.g. myPlace
     * 26 becomes 27 and is reset to 0.
     */
    public void nextTrack() {
        myPlace++;
        if (myPlace > (resourseID.length - 1)) {
            myPlace = 0;
        }
        playSong(myPlace);
    }

    public void previousTrack() {
        myPlace--;
        // Going below 0 resets to 0 instead of wrapping to the end, so at the first track the same
        // track plays again.
        if (myPlace > (resourseID.length - 1)||(myPlace==-1)) {
            myPlace = 0;
        }
        playSong(myPlace);
    }
 //next and previous
    public void playNext(){
        if(currentSongIndex < (size - 1)){
            playSong(currentSongIndex + 1);
            currentSongIndex = currentSongIndex + 1;
            if (adsnext %4==0){ displayInterstitial();adsnext=1;
            }else {adsnext++;}
        }else{
            playSong(0);
            currentSongIndex = 0;
        }
    }
    public void playSong(int songIndex){
        // The old player is released and a new one created for every track, so mp must be
        // reassigned before anything reads it again.
        mp.release();
        mp= MediaPlayer.create(this.getApplicationContext(), resourseID[songIndex]);
        mp.start();
        songTitle.setText(ListContent[songIndex]);
        Play_bu.setImageResource(R.drawable.puase_button);
        finalTime = mp.getDuration();
        startTime = mp.getCurrentPosition();
        // Range is the new track's duration in milliseconds, matching the positions mythread
        // writes.
        ProgressBar.setMax(mp.getDuration());

        TotalDuration.setText(String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes((long) finalTime)))
        );
        CurrentDuration.setText(String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes((long) startTime)))
        );

        // Starts the elapsed-time refresh loop for the newly started track.
        myHandler.postDelayed(UpdateSongTime, 100);
        // The listener is attached to each new player, because the player it was set on is
        // replaced on the next playSong call.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){	 
			@Override
			public void onCompletion(MediaPlayer arg0) {
				playNext();
			}	 
		});
    	
    }
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            // Reads the mp field on each tick, so it follows whichever player playSong created
            // last.
            startTime = mp.getCurrentPosition();
            CurrentDuration.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.
                                    toMinutes((long) startTime)))
                    );
            // Re-posts itself, so once started it keeps running every 100 ms.
            myHandler.postDelayed(this, 100);
    }};
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = false;
        // Only this branch sets handled, so rateApp and shareApp also fall through to the
        // superclass result.
        if(id==R.id.otherApps){
            //other_apps_page
            try {

                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/developer?id=exampledev"));
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Intent sett = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=exampledev"));
                startActivity(sett);
            }
            handled = true;
        }else if(id == R.id.rateApp){
            //rate_app
            String appPackageName = getPackageName();
            try {

                // Tries the market: scheme first and falls back to the web store page when no app
                // handles that scheme.
                Intent myIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + appPackageName));
                MainActivity.this.startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                Intent myIntent1 = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id="
                                + appPackageName));
                MainActivity.this.startActivity(myIntent1);
            }
        }else if(id == R.id.shareApp){
            //Share_app
            Intent i = new Intent(Intent.ACTION_SEND);
            // Plain-text ACTION_SEND shown through a chooser, so the user picks the receiving app.
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "زوامل عيسي الليث بدون نت");
            String sAux = "تحميل زوامل عيسي الليث بدون انترنت ";
            sAux = sAux + " https://play.google.com/store/apps/details?id=com.example.app";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "اختر التطبيق"));
        }

        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("الخروج من التطبيق");
        builder.setPositiveButton("نعم", new  DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // Finishes this screen, opens fresit, then stops playback of the current player.
                finish();
                Intent i = new Intent(MainActivity.this, fresit.class);
                startActivity(i);
                mp.stop();
            }
        });
        // The negative button only dismisses the dialog and playback continues.
        builder.setNegativeButton("لا", new  DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {



            }
        }).show();

    } public void adlod() {
        //ad
        AdView adView = findViewById(R.id.adView);
        // This local request and the local adView shadow the fields of the same names, which stay
        // untouched here.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    /**
     * Reloads the interstitial on close, since a shown interstitial is not reused.
     */
    class adshow extends AdListener {
        @Override
        public void onAdClosed() {

            requestnewAd();
            super.onAdClosed();
        }
    }

    /**
     * Wakes once a second and posts the current position to the seek bar on the UI thread, because
     * views can only be changed there.
     */
    class mythread extends Thread{
        @Override
        public void run() {
            // Checks mp on every pass, so it reads whichever player is current at the time.
            while(mp!=null){
                try {
                    Thread.sleep(1000);
                }catch (Exception e){}
                ProgressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mp != null) ProgressBar.setProgress(mp.getCurrentPosition());
                    }
                });
            }
        }

    }

}
