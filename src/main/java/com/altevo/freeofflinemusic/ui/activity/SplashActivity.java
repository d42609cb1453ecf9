/*
 * Splash screen that asks a view model to load startup data, shows its progress messages and
 * blocks back while loading. After a failure it offers a retry. On success it opens MainActivity,
 * after the start ad's callback when the screen is resumed and at once otherwise. When the
 * first-run flag reads false, onCreate stores default repeat, shuffle and visualizer settings and
 * sets the flag.
 */
package com.altevo.freeofflinemusic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.karaoke.sing.karaoke.lite.free.R;

import ads.core.dialog.AdDialogs;
import app.binding.databinding.ActivitySplashBinding;
import app.callback.DownloadListener;
import app.music.util.AppPrefs;
import app.music.core.viewmodel.SplashViewModel;
import vellaro.bananaone.ui.screen.BaseScreenActivity;

public class SplashActivity extends BaseScreenActivity implements View.OnClickListener, DownloadListener {

    /**
     * Starts true and follows onPause and onResume, so it records whether the screen is in the
     * foreground when loading succeeds.
     */
    private boolean isResumed = true;

    private SplashViewModel viewModel;
    private ActivitySplashBinding binding;
    private AppPrefs settings;

    public SplashActivity() {
        new Handler();
    }

    private void proceedToNext() {
        // The start ad is shown only in the foreground; in the background MainActivity opens
        // directly and the splash finishes.
        if (isResumed) {
            showAdThenOpenMain();
        } else {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void showAdThenOpenMain() {

        final Intent intent = new Intent(SplashActivity.this, MainActivity.class);

        // MainActivity opens whatever the ad result is; finish removes the splash from the back
        // stack.
        adManager.showStartAd(new AdDialogs.AdCallback() {
            @Override
            public void onAdResult(boolean success) {
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void showMessage(String message, int progress, boolean indeterminate) {
        binding.progressBar.setIndeterminate(indeterminate);
        binding.statusText.setText(message);
        // Progress is applied only in determinate mode, where the bar shows it.
        if (!indeterminate)
            binding.progressBar.setProgress(progress);
    }

    @Override
    public void showLoading() {
        binding.setLoading(true);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while loading and only works after onFailed clears the flag.
        if (!binding.isLoading())
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.myButtonRetry) {
            // Loading is set again before the retry so back stays blocked during the new attempt.
            binding.setLoading(true);
            viewModel.load(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);

        binding.retryButton.setOnClickListener(this);
        settings = AppPrefs.getInstance(this);
        if (!settings.isFirstRun()) {
            settings.setFirstRun(true);
            settings.setRepeatMode(0);
            settings.setShuffle(false);
            settings.setVisualizerType(0);
        }

        viewModel = ViewModelProviders.of(this).get(SplashViewModel.class);
        binding.setLoading(true);
        viewModel.load(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.unbind();
    }

    @Override
    public void onFailed() {
        // Clears the loading flag, which unblocks back and lets the retry button start a new load.
        binding.setLoading(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onSuccess() {
        binding.logoView.setVisibility(View.INVISIBLE);
        proceedToNext();
    }
}
