/*
 * An Android screen that previews one saved image, lets the user share it or delete it, and shows
 * a native ad on the page and an interstitial on leaving. onCreate reads the image path and a
 * delete flag from the launching intent and builds shareFile, which every share case and the
 * delete dialog then use. Each share button stores a code in shareTarget and calls shareToTarget,
 * which switches on that code to send an ACTION_SEND intent with the image as EXTRA_STREAM. Back
 * presses go through showAdThenFinish, which reads and updates static ad state kept on Launch_Page
 * before the activity finishes.
 */
package com.fentario.photoblendereditor.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.AdConfig;
import com.fentario.photoblendereditor.frontPages.Launch_Page;
import com.fentario.photoblendereditor.frontPages.Start_Page;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.util.List;

/**
 * Runs as a plain Activity. Its results reach the caller only through the delete path, which sets
 * result code 101.
 */
public class GalleryShare2 extends Activity {
    private ImageView deleteButton;
    private LinearLayout facebookLayout;
    private LinearLayout instagramLayout;
    private LinearLayout mailLayout;
    private LinearLayout moreLayout;

    /**
     * Share code read by shareToTarget: 1, 2, 3 and 7 target one fixed app package each, 4 opens
     * the system chooser for any image handler, and 5 sends as mail. Any other value matches no
     * case and does nothing.
     */
    int shareTarget;
    /**
     * Built once in onCreate from sharePath. The preview, the delete dialog and every share case
     * all point at this same File.
     */
    File shareFile;
    private String sharePath;
    private LinearLayout twitterLayout;

    private LinearLayout whatsappLayout;

    //Admobs
    RelativeLayout halfAdLayout;
    TextView adAttribution, adLoadingText;
    FrameLayout adContainer;
    ImageView previewImage;
    /** Called when the activity is first created. */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws an
        // AndroidRuntimeException if it is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //Remove title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_gallery2);
        // setupAds looks up views by id, so it must run after setContentView has inflated the
        // layout.
        setupAds();
        halfAdLayout = (RelativeLayout) findViewById(R.id.half_ad);
        // Only hides the container. setupAds has already sent the ad request by this point, so a
        // load still happens when ads are turned off.
        if(!AdConfig.shouldShowAds(getApplicationContext())){
            halfAdLayout.setVisibility(View.GONE);
        }
        deleteButton = (ImageView) findViewById(R.id.ic_delete);
        Intent intent = getIntent();
        // Precondition: the launching intent must carry extras holding share_path. getExtras
        // returns null when no extras exist, and this line would then throw.
        sharePath = intent.getExtras().getString("share_path");

        Bundle bd = getIntent().getExtras();
        // getBoolean returns false for a missing key, so the delete icon shows only when the
        // caller passes delete=true. INVISIBLE keeps the icon's space in the layout, unlike GONE.
        if (!bd.getBoolean("delete")) {
            deleteButton.setVisibility(View.INVISIBLE);
        }
        shareFile = new File(sharePath);


        previewImage = (ImageView)findViewById(R.id.pager);

        // Decodes the file at full size on the main thread. decodeFile returns null for a missing
        // or unreadable file, which leaves the preview empty instead of failing.
        previewImage.setImageBitmap(BitmapFactory.decodeFile(sharePath));


        twitterLayout = (LinearLayout) findViewById(R.id.twitter_layout);
        instagramLayout = (LinearLayout) findViewById(R.id.instagram_layout);
        whatsappLayout = (LinearLayout) findViewById(R.id.whatsapp_layout);
        mailLayout = (LinearLayout) findViewById(R.id.mail_layout);
        facebookLayout = (LinearLayout) findViewById(R.id.facebook_layout);
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);

        // One Animation instance drives all six buttons, so they bounce in step.
        Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.share_bounce);
        twitterLayout.startAnimation(startAnimation);
        instagramLayout.startAnimation(startAnimation);
        whatsappLayout.startAnimation(startAnimation);
        facebookLayout.startAnimation(startAnimation);
        mailLayout.startAnimation(startAnimation);
        moreLayout.startAnimation(startAnimation);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full-screen theme with a transparent window background lets the delete_dialog
                // layout draw its own framing over the preview.
                final Dialog dialog = new Dialog(GalleryShare2.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.delete_dialog);
                dialog.show();
                dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes and finishes only when the file still exists. In that case the
                        // caller gets result code 101 with deleted=true and can drop the image
                        // from its list. If the file is already gone, the dialog just closes and
                        // this screen stays open.
                        if (shareFile.exists()) {
                            shareFile.delete();
                            Intent intent = new Intent();
                            intent.putExtra("deleted", true);
                            setResult(101, intent);
                            finish();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });


        //share to twitter
        twitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every share button follows the same pattern: store the code first, then call
                // shareToTarget, which reads the field rather than taking a parameter.
                shareTarget = 1;
                shareToTarget();
            }
        });

        //share to instagram
        instagramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = 2;
                shareToTarget();
            }
        });


        //share to whatsapp
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = 3;
                shareToTarget();
            }
        });

        //share to mail
        mailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5 is the mail branch in shareToTarget.
                shareTarget = 5;
                shareToTarget();
            }
        });

        //share to facebook
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 7 is handled in shareToTarget like the other fixed-package cases, with a
                // second package lookup inside its try.
                shareTarget = 7;
                shareToTarget();
            }
        });


        //display all share apps
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 4 goes to shareWithType, which offers every app that can take an image.
                shareTarget = 4;
                shareToTarget();
            }
        });

        TextView setTag=(TextView)findViewById(R.id.textname);
        // Uses a typeface held in a static field on Start_Page, so that page must have set it
        // before this screen opens.
        setTag.setTypeface(Start_Page.font);
    }

    public void shareWithType(String imageType) {
        Intent localIntent = new Intent(Intent.ACTION_SEND);
        localIntent.setType(imageType);
        Uri imageInfoUri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            imageInfoUri = FileProvider.getUriForFile(getApplicationContext(), "com.fentario.photoblendereditor.fileprovider", shareFile);
        } else {
            imageInfoUri = Uri.fromFile(shareFile);
        }
        // Must grant permission to share this content.
        List<ResolveInfo> resInfoList = getPackageManager()
                .queryIntentActivities(localIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);

        // The chooser target is not known ahead of time, so read and write access to the URI is
        // granted to every package whose activity matches the intent at the time of the query.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageInfoUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        localIntent.putExtra(Intent.EXTRA_STREAM, imageInfoUri);
        // createChooser shows a picker titled "Share to" every time rather than using a remembered
        // default app.
        startActivity(Intent.createChooser(localIntent, "Share to"));
    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException. Every fixed-package share case checks this first so it can show a
     * "not installed" toast rather than starting an intent with nothing to receive it.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    /**
     * Sends shareFile according to the current value of shareTarget. Every branch except 4 repeats
     * the same steps: build the URI, grant it to the packages the intent resolves to, attach
     * EXTRA_STREAM, then start the activity.
     */
    public void shareToTarget() {
        switch (shareTarget) {
            case 1:
                final String twitterPackage = "com.twitter.android";
                // Case 1 restricts the intent to one package with setPackage and still wraps it in
                // a chooser. The chooser then lists only that package's matching activities.
                if (isAppInstalled(twitterPackage)) {
                    try {
                        Intent twitterIntent = new Intent(Intent.ACTION_SEND);
                        Uri imageInfoUri = null;
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            imageInfoUri = FileProvider.getUriForFile(getApplicationContext(), "com.fentario.photoblendereditor.fileprovider", shareFile);
                        } else {
                            imageInfoUri = Uri.fromFile(shareFile);
                        }

                        // Must grant permission to share this content.
                        List<ResolveInfo> resInfoList = getPackageManager()
                                .queryIntentActivities(twitterIntent,
                                        PackageManager.MATCH_DEFAULT_ONLY);

                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, imageInfoUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        twitterIntent.putExtra(Intent.EXTRA_STREAM, imageInfoUri);
                        twitterIntent.setType("image/jpeg");
                        twitterIntent.setPackage(twitterPackage);
                        startActivity(Intent.createChooser(twitterIntent, "Share Image"));
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }

                break;
            case 2:
                final String instagramPackage = "com.instagram.android";
                // Case 2 sets the type before the query and starts the targeted intent directly,
                // with no chooser. An ActivityNotFoundException is caught below.
                if (isAppInstalled(instagramPackage)) {
                    try {
                        Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                        instagramIntent.setType("image/*");
                        Uri imageInfoUri = null;

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            imageInfoUri = FileProvider.getUriForFile(getApplicationContext(), "com.fentario.photoblendereditor.fileprovider", shareFile);
                        } else {
                            imageInfoUri = Uri.fromFile(shareFile);
                        }

                        // Must grant permission to share this content.
                        List<ResolveInfo> resInfoList = getPackageManager()
                                .queryIntentActivities(instagramIntent,
                                        PackageManager.MATCH_DEFAULT_ONLY);

                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, imageInfoUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        instagramIntent.putExtra(Intent.EXTRA_STREAM, imageInfoUri);
                        instagramIntent.putExtra(Intent.EXTRA_TITLE, "Birthday Cakes And Greetings");
                        instagramIntent.setPackage(instagramPackage);
                        startActivity(instagramIntent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }

                break;
            case 3:
                final String whatsappPackage = "com.whatsapp";
                // Case 3 has no try block around its share steps.
                if (isAppInstalled(whatsappPackage)) {
                    final Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.setPackage(whatsappPackage);
                    Uri imageInfoUri = null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        imageInfoUri = FileProvider.getUriForFile(getApplicationContext(), "com.fentario.photoblendereditor.fileprovider", shareFile);
                    } else {
                        imageInfoUri = Uri.fromFile(shareFile);
                    }


                    // Must grant permission to share this content.
                    List<ResolveInfo> resInfoList = getPackageManager()
                            .queryIntentActivities(whatsappIntent,
                                    PackageManager.MATCH_DEFAULT_ONLY);

                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, imageInfoUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageInfoUri);
                    whatsappIntent.setType("image/jpeg");
                    // FLAG_GRANT_READ_URI_PERMISSION on the intent itself gives the receiving
                    // activity read access to the EXTRA_STREAM URI for as long as that activity
                    // runs, on top of the per-package grants above.
                    whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(whatsappIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }

                break;

            case 4:
                // Leaves the choice of app to the user through the chooser in shareWithType.
                shareWithType("image/*");
                break;

            case 5:
                // Catches Throwable, not only Exception, and puts its toString into the toast
                // text.
                try {

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // The mail intent uses the "message/rfc822" MIME type, which mail apps take,
                    // with the image attached as a stream. The chooser decides which app handles it.
                    emailIntent.setType("message/rfc822");
                    Uri imageInfoUri = null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        imageInfoUri = FileProvider.getUriForFile(getApplicationContext(), "com.fentario.photoblendereditor.fileprovider", shareFile);
                    } else {
                        imageInfoUri = Uri.fromFile(shareFile);
                    }

                    // Must grant permission to share this content.
                    List<ResolveInfo> resInfoList = getPackageManager()
                            .queryIntentActivities(emailIntent,
                                    PackageManager.MATCH_DEFAULT_ONLY);

                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, imageInfoUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    if (imageInfoUri != null) {
                        emailIntent.putExtra(Intent.EXTRA_STREAM, imageInfoUri);
                    }
                    // No recipient or subject is set, so the chosen mail app opens with only the
                    // attachment.
                    startActivity(Intent.createChooser(emailIntent,
                            "Sending email..."));
                } catch (Throwable t) {
                    Toast.makeText(getApplicationContext(),
                            "Request failed try again: " + t.toString(), Toast.LENGTH_LONG)
                            .show();
                }

                break;
            case 7:
                final String facebookPackage = "com.facebook.katana";
                if (isAppInstalled(facebookPackage)) {
                    try {
                        // A second lookup of the same package. If it throws NameNotFoundException,
                        // the catch below shows the short toast instead of sharing.
                        getPackageManager().getPackageInfo(facebookPackage, 0);
                        Intent fbIntent = new Intent(Intent.ACTION_SEND);
                        Uri imageInfoUri = null;
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            imageInfoUri = FileProvider.getUriForFile(getApplicationContext(), "com.fentario.photoblendereditor.fileprovider", shareFile);
                        } else {
                            imageInfoUri = Uri.fromFile(shareFile);
                        }

                        // Must grant permission to share this content.
                        List<ResolveInfo> resInfoList = getPackageManager()
                                .queryIntentActivities(fbIntent,
                                        PackageManager.MATCH_DEFAULT_ONLY);

                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, imageInfoUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        // Type and package are set after the grant query. The query therefore ran
                        // on an intent with only its action set.
                        fbIntent.putExtra(Intent.EXTRA_STREAM, imageInfoUri);
                        fbIntent.setType("image/jpeg");
                        fbIntent.setPackage(facebookPackage);
                        startActivity(fbIntent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Facebook Not Updated", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always passes through the interstitial logic. The activity finishes either right
        // away or after the ad is closed.
        showAdThenFinish();
    }

    /**
     * Finds the ad views and builds an AdLoader that accepts both app-install and content native
     * formats; whichever format loads is inflated into adContainer. The load request is sent
     * before the network check, and that check only decides whether the loading text or the whole
     * container is shown.
     */
    private void setupAds(){
        //Native Ad setup and load
        adAttribution = (TextView) findViewById(R.id.adattrid);
        adLoadingText = (TextView)findViewById(R.id.adload);
        adContainer = (FrameLayout)findViewById(R.id.fl_adplaceholder);

        // The ad unit id comes from string resources, so it can change without code changes.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));
        AdLoader adLoader = builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd googleNativeAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                populateInstallAd(googleNativeAd, adView);
                // Clearing the container first means a later ad replaces the one on screen instead
                // of stacking below it.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd googleNativeAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                populateContentAd(googleNativeAd, adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        }).withAdListener(new AdListener() {
            // Load failures are ignored, so on a connected device the loading text stays visible
            // when no ad arrives.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network, both the loading text and the ad container are hidden. If an ad
        // later loads anyway, it fills a container that stays GONE.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            adLoadingText.setVisibility(View.VISIBLE);
        } else {
            adLoadingText.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }

    }
    /**
     * Registers each child view with the ad view and then fills it from the ad's assets. Every
     * view must be registered before setNativeAd so the SDK can track clicks and impressions on
     * it. The icon is read without a null check.
     */
    private void populateInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is shown; with an empty list the image view keeps whatever the
        // layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // Optional assets are hidden with INVISIBLE, not GONE, so the layout keeps its shape
        // whether or not a price or rating is present.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Called after all views are filled, so the ad view is bound to fully populated content.
        adView.setNativeAd(nativeAppInstallAd);
        // Swaps the loading text for the attribution label now that a real ad is showing.
        adAttribution.setVisibility(View.VISIBLE);
        adLoadingText.setVisibility(View.GONE);
    }
    /**
     * Works the same way as populateInstallAd for the content format: it fills a logo and
     * advertiser name instead of an icon, price and star rating.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // The logo is optional for content ads. A null logo hides its view and keeps its space.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // As with the install ad, binding comes last, after every asset view has been set.
        adView.setNativeAd(nativeContentAd);
        adAttribution.setVisibility(View.VISIBLE);
        adLoadingText.setVisibility(View.GONE);
    }
    //interstitial Ad
    private void showAdThenFinish(){
        // A new listener replaces any earlier one on each back press. When the ad closes, it bumps
        // launchCount, restarts adTimer, preloads the next interstitial with a test-device request
        // and only then finishes, so the screen stays open behind the ad.
        if(Launch_Page.interstitialAd != null) {
            Launch_Page.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Launch_Page.launchCount++;
                    Launch_Page.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    Launch_Page.interstitialAd.loadAd(adRequest);
                    closeScreen();
                }
            });
        }
        // && binds tighter than ||, so this reads (timer not finished and count 0) or (timer
        // finished and count above 0). For example, timerFinished=false with launchCount=0 tries
        // to show an ad, and timerFinished=false with launchCount=1 goes straight to closeScreen.
        if(!Launch_Page.timerFinished && Launch_Page.launchCount ==0
                || Launch_Page.timerFinished && Launch_Page.launchCount >0){
            if(Launch_Page.interstitialAd != null){
                // An ad that has not finished loading is skipped and the screen closes at once. In
                // that case the listener set above never runs.
                if(Launch_Page.interstitialAd.isLoaded()){
                    Launch_Page.interstitialAd.show();
                }else{
                    closeScreen();
                }
            }else{
                closeScreen();
            }
        }else {
            closeScreen();
        }
    }
    /**
     * The single exit point, called either directly or from the interstitial's close callback.
     */
    private void closeScreen(){
        finish();
    }
}
