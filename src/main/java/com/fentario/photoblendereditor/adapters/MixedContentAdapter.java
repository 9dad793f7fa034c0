/*
 * Feeds a RecyclerView a mix of image cells and native ad cells. getItemViewType picks the cell
 * kind from the position alone, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then either loads an image with Glide or fills one of two native ad views. The
 * lists ads, adTypes and indices are all read at the same adapter position, and ads.size() sets
 * the item count, so the other two need at least that many entries.
 */
package com.fentario.photoblendereditor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fentario.photoblendereditor.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class MixedContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int viewTypeImage = 0;  //0 static image
    private static final int viewTypeAds = 1;  //1 ads image
    private final Context context;
    /**
     * Read on every getItemViewType call: it sets both the length of the leading range and the
     * period of the ad rule after it, while the modulus inside the leading range stays a fixed 6.
     */
    public int spanCount = 7;
    /**
     * Entries at image positions must be Integers, since onBindViewHolder casts them.
     */
    private final List<Object> indices;
    /**
     * Holds the loaded ad objects; only entries at ad positions are read, and its size is the item
     * count.
     */
    private final List<Object> ads;
    /**
     * Holds an int code per ad position: 0 selects the app-install view, 1 the content view, and
     * 200 or any other value leaves the ad views untouched.
     */
    private final List<Object> adTypes;
    private List<String> imageIds;


    public MixedContentAdapter(Context context, List<Object> indices, List<Object> ads, List<Object> adTypes,List<String> imageId) {
        this.context = context;
        this.imageIds=imageId;
        this.ads = ads;
        this.adTypes=adTypes;
        this.indices=indices;
    }

    @Override
    public int getItemCount() {
        //Item count is  ad list size
        return ads.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With spanCount 7, position 0 is an image. Positions 1 to 6 fall in the leading range,
        // where only 6 passes position % 6 == 0. After that, positions where position + 1 is a
        // multiple of 7 (13, 20, 27...) are ads, so every seventh cell is an ad.
        switch (position){
            case 0:
                return viewTypeImage;
            default:{
                if (position <=spanCount-1){
                    if (position % 6 ==0){
                        return viewTypeAds;
                    }else {
                        return viewTypeImage;
                    }
                }else if(getItemCount()%spanCount==0 && position==(getItemCount()-1)){
                    return viewTypeAds;
                }else if ((position+1)%spanCount==0){
                    return viewTypeAds;
                }else {
                    return viewTypeImage;
                }
            }
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case viewTypeImage:
                LayoutInflater imageInflater = LayoutInflater.from(parent.getContext());
                View view = imageInflater.inflate(R.layout.menu_item_container, parent, false);
                return new MixedContentAdapter.ImageViewHolder(view);
          // An unknown view type falls through to the ad layout.
          default:
          case viewTypeAds:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View adView = inflater.inflate(R.layout.native_express_ad_container1, parent, false);
                return new MixedContentAdapter.AdViewHolder(adView);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below rely on this recomputed type matching the one the holder was created
        // with.
        int viewType = getItemViewType(position);
        switch (viewType) {
            default:
            case viewTypeImage:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                // indices maps a list position to an index into imageIds, e.g. indices.get(3) ==
                // 10 shows the image at imageIds.get(10).
                int demoImg = ((Integer) indices.get(position));
    // centerCrop fills the square cell, and thumbnail(.5f) shows a half-resolution version while
    // the full image loads.
    Glide.with(context).load(imageIds.get(demoImg)).centerCrop().thumbnail(.5f).into(imageViewHolder.image);
                break;

            case viewTypeAds:
                MixedContentAdapter.AdViewHolder adHolder = (MixedContentAdapter.AdViewHolder) holder;
                // The (int) casts unbox the stored values, so every ad position needs a non-null
                // adTypes entry. A null ad object leaves the holder showing whatever it last
                // showed.
                if(((int)adTypes.get(position) !=  200)){
                    if ( ((int)adTypes.get(position) == 0) && (ads.get(position) != null )){

                        populateInstallAd((NativeAppInstallAd)ads.get(position),adHolder.installAdView,adHolder.contentAdView,adHolder.adLayout,adHolder.attributionView);
                    }
                    if (((int)adTypes.get(position) == 1) && (ads.get(position) != null ) ){

                        populateContentAd((NativeContentAd) ads.get(position),adHolder.installAdView,adHolder.contentAdView,adHolder.adLayout,adHolder.attributionView);
                    }
                }
                break;
        }
    }


    /**
     * Shows the content view and hides the install view in the shared holder, registers each asset
     * view by id, copies the ad's text, first image and logo into them, then binds the ad. The
     * headline, body, call-to-action and advertiser views must be TextViews in the layout.
     */
    private void populateContentAd(NativeContentAd nativeContentAd,
                                          NativeAppInstallAdView adView,NativeContentAdView contentAdView,RelativeLayout adLayout,TextView attributionView) {
        adView.setVisibility(View.GONE);
        contentAdView.setVisibility(View.VISIBLE);
        contentAdView.setHeadlineView(contentAdView.findViewById(R.id.contentad_headline));
        contentAdView.setImageView(contentAdView.findViewById(R.id.contentad_image));
        contentAdView.setBodyView(contentAdView.findViewById(R.id.contentad_body));
        contentAdView.setCallToActionView(contentAdView.findViewById(R.id.contentad_call_to_action));
        contentAdView.setLogoView(contentAdView.findViewById(R.id.contentad_logo));
        contentAdView.setAdvertiserView(contentAdView.findViewById(R.id.contentad_advertiser));

        ((TextView) contentAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) contentAdView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) contentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        ((TextView) contentAdView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());


        List<NativeAd.Image> adAssets = nativeContentAd.getImages();
        // Only the first image is shown; an empty list leaves the previous drawable in place.
        if(adAssets.size() > 0 ){
            ((ImageView) contentAdView.getImageView()).setImageDrawable(adAssets.get(0).getDrawable());
        }
        NativeAd.Image logoNative = nativeContentAd.getLogo();
        if (logoNative == null) {
            // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift.
            contentAdView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) contentAdView.getLogoView()).setImageDrawable(logoNative.getDrawable());
            contentAdView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Runs after every asset view is registered and filled.
        contentAdView.setNativeAd(nativeContentAd);

        // Once an ad is filled, lltt is hidden and the attribution label is shown; a holder that
        // never gets a valid ad keeps its inflated state.
        adLayout.setVisibility(View.GONE);
        attributionView.setVisibility(View.VISIBLE);

    }
    /**
     * Same steps as populateContentAd, but for app-install ads: it hides the content view, then
     * registers and fills the headline, image, body, button, icon, price and star rating before
     * binding the ad. getIcon() is dereferenced without a check, so the ad needs an icon.
     */
    private void populateInstallAd(NativeAppInstallAd nativeAppInstallAd,
                                   NativeAppInstallAdView adView,NativeContentAdView contentAdView,RelativeLayout adLayout,TextView attributionView) {

        contentAdView.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);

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
        List<NativeAd.Image> adAssets = nativeAppInstallAd.getImages();
        if(adAssets.size() > 0){
            ((ImageView) adView.getImageView()).setImageDrawable(adAssets.get(0).getDrawable());
        }
        // Price and rating go INVISIBLE when the ad has no value, keeping their space.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);
        adLayout.setVisibility(View.GONE);
        attributionView.setVisibility(View.VISIBLE);

    }




    /**
     * Both native ad views live in the same inflated layout, and each bind shows one of them and
     * hides the other.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        NativeAppInstallAdView installAdView;
        NativeContentAdView contentAdView;
        RelativeLayout adLayout;
        TextView attributionView;

        AdViewHolder(View itemView) {
            super(itemView);
            contentAdView=(NativeContentAdView) itemView.findViewById(R.id.native_content_view_card);
            installAdView=(NativeAppInstallAdView) itemView.findViewById(R.id.native_install_view_card);
            adLayout =(RelativeLayout)itemView.findViewById(R.id.lltt);
            attributionView=(TextView)itemView.findViewById(R.id.adsattribution);
        }
    }
    /**
     * Forces the image to a square half the screen width, sized once per holder; for example, a
     * 1080 px wide screen gives 540 x 540.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private final DisplayMetrics metrics;
        ImageViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imageee);
            context.getResources();
            metrics = context.getResources().getDisplayMetrics();
            int width=(int) (metrics.widthPixels / 2.0);
            int height=(int) (metrics.widthPixels / 2.0);
            image.getLayoutParams().width =width;
            image.getLayoutParams().height = height;
        }
    }


}
