/*
 * Shows a full-screen chooser of three saved-image galleries with a native ad area below, then
 * opens AppGallery for the chosen one. A tap on a gallery button records its type and bounces that
 * button. This activity listens to the single shared bounce animation, and its end callback builds
 * the intent from the recorded type, so the type must be set before the animation finishes. The ad
 * part requests one native ad, app-install or content, puts it into a placeholder, and switches
 * the loading and attribution labels when it arrives or fails. Tapping the close area plays an
 * exit animation and finishes after a short delay.
 */
package com.fentario.photoblendereditor.creations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fentario.photoblendereditor.AdConfig;
import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.creations.appgallery.AppGallery;
import com.fentario.photoblendereditor.frontPages.Start_Page;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class Creation_Main extends Activity implements Animation.AnimationListener {
	private LinearLayout photoGalleryButton;
	private LinearLayout greetingsGalleryButton;
	private LinearLayout nameGalleryButton;
	/**
	 * One animation instance is shared by all three gallery buttons, with this activity as its
	 * listener, so whichever button finishes bouncing triggers onAnimationEnd.
	 */
	Animation bounceAnim;
	/**
	 * The selected gallery: 1 for name, 2 for photo, 3 for greetings. It stays 0 until a button is
	 * tapped, and the last tap wins.
	 */
	private int galleryType;

	private LinearLayout mainLayout;
	private LinearLayout closeLayout;
	private Animation leftAnimation;
	private Animation rightAnimation;
	TextView nameText;
	int screenWidth;
	public final String prefName = "rate_dailog_";
	FrameLayout adContainer;
	TextView adAttribution;
	TextView adLoadingText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.creation_main1);
		// initAds runs before the visibility check, so the ad request is sent even when AdConfig
		// then hides the whole ad area.
		initAds();
		if(!AdConfig.shouldShowAds(getApplicationContext())){
			((LinearLayout) findViewById(R.id.ad_layout)).setVisibility(View.GONE);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		mainLayout = (LinearLayout)findViewById(R.id.linear);
		closeLayout=(LinearLayout)findViewById(R.id.linear2);
		nameText=(TextView)findViewById(R.id.textname);
		Typeface type= Start_Page.font;
		nameText.setTypeface(type);
		// Closing hides the panel at once, plays the slide-out animation on it, and finishes the
		// activity after a delay.
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainLayout.setVisibility(View.INVISIBLE);
				mainLayout.startAnimation(rightAnimation);
				finishWithDelay();
			}
		});
		// An empty listener still makes the panel clickable, so taps on it are consumed instead of
		// passing to views behind it.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		leftAnimation = AnimationUtils.loadAnimation(this,
				R.anim.layout_left1);
		rightAnimation = AnimationUtils.loadAnimation(this,
				R.anim.layout_right1);
		bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
		bounceAnim.setAnimationListener(this);
		nameGalleryButton = (LinearLayout) this
				.findViewById(R.id.nameoncake_gallery);
		photoGalleryButton = (LinearLayout) this
				.findViewById(R.id.photooncake_gallery);
		greetingsGalleryButton = (LinearLayout) this
				.findViewById(R.id.greetings_gallery);

		nameGalleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The other buttons' animations are cleared first so only the tapped button
				// bounces. Setting the type just after starting the animation is enough, because
				// the end callback arrives later.
				greetingsGalleryButton.clearAnimation();
				photoGalleryButton.clearAnimation();
				nameGalleryButton.startAnimation(bounceAnim);
				galleryType = 1;

			}
		});
		greetingsGalleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameGalleryButton.clearAnimation();
				photoGalleryButton.clearAnimation();
				greetingsGalleryButton.startAnimation(bounceAnim);
				galleryType = 3;
			}
		});
		photoGalleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameGalleryButton.clearAnimation();
				greetingsGalleryButton.clearAnimation();
				photoGalleryButton.startAnimation(bounceAnim);
				galleryType = 2;
			}
		});

	}
	private void finishWithDelay(){
		// The 600 ms delay gives the exit animation time to run before finish, and the fade pair
		// then replaces the default closing transition.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			}
		}, 600);
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Copies galleryType into the "gallerytype" extra. For example, a tap on greetings sets 3,
		// so AppGallery receives 3 and lists its third folder. While the type is still 0, the
		// default branch adds no extra and AppGallery falls back to 1.
		Intent openGallery = new Intent(this, AppGallery.class);
		switch (galleryType) {
		case 1:
			openGallery.putExtra("gallerytype", 1);
			break;
		case 2:
			openGallery.putExtra("gallerytype", 2);
			break;
		case 3:
			openGallery.putExtra("gallerytype", 3);
			break;
		default:
			break;
		}
		startActivity(openGallery);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	private void initAds(){
		adAttribution=(TextView)findViewById(R.id.adattrid);
		adLoadingText=(TextView)findViewById(R.id.adload);
		adContainer=(FrameLayout)findViewById(R.id.fl_adplaceholder);
		// Both native formats are requested from one loader. Whichever arrives inflates its own
		// layout, fills it and replaces anything already in the container, so at most one ad is
		// shown.
		AdLoader.Builder builder=new AdLoader.Builder(this,getString(R.string.admob_content_unit_id))
				.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
					@Override
					public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
						NativeAppInstallAdView adView=(NativeAppInstallAdView)getLayoutInflater().inflate(R.layout.ad_app_install,null);
						populateInstallAd(appInstallAd,adView);
						adContainer.removeAllViews();
						adContainer.addView(adView);
					}
				})
				.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
					@Override
					public void onContentAdLoaded(NativeContentAd contentAd) {
						NativeContentAdView adView=(NativeContentAdView)getLayoutInflater().inflate(R.layout.ad_content,null);
						populateContentAd(contentAd,adView);
						adContainer.removeAllViews();
						adContainer.addView(adView);
					}
				});
		AdLoader adLoader=builder.withAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				adLoadingText.setVisibility(View.GONE);
			}

		}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
		// Connectivity decides only what is shown. With a network, the loading text stays until an
		// ad fills the slot or the request fails. Without one, the text and the container are
		// hidden. The request above is sent either way.
		ConnectivityManager connectivityManager=(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
		if(networkInfo!=null&&networkInfo.isConnectedOrConnecting()){
			adLoadingText.setVisibility(View.VISIBLE);
		}else {
			adLoadingText.setVisibility(View.GONE);
			adContainer.setVisibility(View.GONE);
		}
	}
	private void populateInstallAd(NativeAppInstallAd appInstallAd,NativeAppInstallAdView adView){
		// Each asset view is registered with the ad view before its content is set, and
		// setNativeAd comes last so the SDK binds the ad to views already registered.
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setImageView(adView.findViewById(R.id.appinstall_image));
		adView.setBodyView(adView.findViewById(R.id.appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setPriceView(adView.findViewById(R.id.appinstall_price));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
		((TextView)adView.getHeadlineView()).setText(appInstallAd.getHeadline());
		((TextView)adView.getBodyView()).setText(appInstallAd.getBody());
		((Button)adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
		((ImageView)adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
		// Only the first image is used. With an empty list the image view keeps whatever the
		// layout gives it.
		List<NativeAd.Image> images=appInstallAd.getImages();
		if(images.size()>0){
			((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}
		// A missing price or rating makes its view INVISIBLE rather than GONE, so the ad layout
		// keeps its size.
		if(appInstallAd.getPrice()==null){
			adView.getPriceView().setVisibility(View.INVISIBLE);
		}else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView)adView.getPriceView()).setText(appInstallAd.getPrice());
		}
		if(appInstallAd.getStarRating()==null){
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		}else {
			((RatingBar)adView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(appInstallAd);
		// A filled ad turns on the attribution label and removes the loading text.
		adAttribution.setVisibility(View.VISIBLE);
		adLoadingText.setVisibility(View.GONE);
	}

	private void populateContentAd(NativeContentAd contentAd,NativeContentAdView adView){
		// Follows the same order as populateInstallAd, with logo and advertiser views in place of
		// icon, price and rating.
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setImageView(adView.findViewById(R.id.contentad_image));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
		((TextView)adView.getHeadlineView()).setText(contentAd.getHeadline());
		((TextView)adView.getBodyView()).setText(contentAd.getBody());
		((TextView)adView.getCallToActionView()).setText(contentAd.getCallToAction());
		((TextView)adView.getAdvertiserView()).setText(contentAd.getAdvertiser());
		List<NativeAd.Image> images=contentAd.getImages();
		if(images.size()>0){
			((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}
		// A null logo hides the logo view but keeps its space.
		NativeAd.Image logoImage=contentAd.getLogo();
		if(logoImage==null){
			adView.getLogoView().setVisibility(View.INVISIBLE);
		}else {
			((ImageView)adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(contentAd);
		adAttribution.setVisibility(View.VISIBLE);
		adLoadingText.setVisibility(View.GONE);
	}

}
