/*
 * Builds one pager page per companion in a favourites list, with four photos, a verified badge,
 * text details, a star rating, up to two trip types and three tags. instantiateItem inflates a new
 * layout for each page, wraps it in a holder that looks up every view once, and runs the bind
 * methods on that fresh view. The bind methods touch separate views, so their order does not
 * matter. A tap is passed to the listener with the page position. Because getItemPosition returns
 * POSITION_NONE, replacing the list and calling notifyDataSetChanged rebuilds every page from the
 * new data.
 */
package com.jf.qszy.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.apimodel.companionInfo.CityNameBean;
import com.jf.qszy.apimodel.collections.DataBean;
import com.jf.qszy.apimodel.collections.PhotosBean;
import com.jf.qszy.apimodel.companionInfo.TagsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的结伴列表适配器
 */

public class ViewCollectionsAdapter extends PagerAdapter {
    /**
     * Used only to inflate page layouts.
     */
    private Context context;
    private List<DataBean> items = new ArrayList<>();//数据源
    /**
     * Receives only the tapped position and must map it back to items itself. It is called without
     * a null check, so a null listener fails on the first tap.
     */
    private ViewpagerListener listener;

    public ViewCollectionsAdapter(Context context, ViewpagerListener listener) {
        this.context=context;
        this.listener=listener;
    }

    public List<DataBean> getItems() {
        return items;
    }

    /**
     * Stores the caller's list itself, not a copy. getItemPosition returns POSITION_NONE, so
     * calling notifyDataSetChanged after this rebuilds the pages that already exist.
     */
    public void setItems(List<DataBean> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each page gets a new inflated view and a new holder. Nothing is recycled between pages,
        // so every field is bound from scratch.
        final View view = LayoutInflater.from(context).inflate(R.layout.yk_companios_item, null);
        final CollectionsViewHolder vh=new CollectionsViewHolder(view);
        final DataBean collectionsBean = items.get(position);//某个结伴客户
        loadPhotos(extractPhotoUrls(collectionsBean), vh);
        bindIdentBadge(collectionsBean,vh );
        bindText(collectionsBean,vh );
        bindTripTypes(collectionsBean, vh);
        bindTags(collectionsBean,vh );
        //点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the page is built. Since every page is rebuilt
                // after notifyDataSetChanged, it matches the current list after a refresh.
                listener.onItemClick(position);
            }
        });
        // Inserting at child index 0 does not reorder pages, because ViewPager places them by
        // position.
        container.addView(view, 0);
        return view;
    }


    /**
     * 绑定tags布局
     * @param collectionsBean 某个结伴者的信息
     * @param vh 缓存
     */
    private void bindTags(DataBean collectionsBean, CollectionsViewHolder vh) {
        // Exactly the first three tags are shown, so extra tags are dropped. With one or two tags
        // all three views are hidden. Each text is the tag name joined to its amount with no
        // separator; a name "好评" with amount 5 reads "好评5".
        List<TagsBean> tags = collectionsBean.getTags();
        if(tags != null && tags.size() >= 3){
            TagsBean tagsBean1 = tags.get(0);
            vh.tag1Text.setText(tagsBean1.getTagName()+tagsBean1.getAmount());
            TagsBean tagsBean2 = tags.get(1);
            vh.tag2Text.setText(tagsBean2.getTagName()+tagsBean2.getAmount());
            TagsBean tagsBean3 = tags.get(2);
            vh.tag3Text.setText(tagsBean3.getTagName()+tagsBean3.getAmount());
        }else {
            //最多3个标签,如果少于3个,就不显示
            vh.tag1Text.setVisibility(View.GONE);//不显示标签布局
            vh.tag2Text.setVisibility(View.GONE);//不显示标签布局
            vh.tag3Text.setVisibility(View.GONE);//不显示标签布局
        }
    }

    /**
     * 绑定出游类型
     * @param collectionsBean 某个结伴者的信息
     * @param vh 缓存
     */
    private void bindTripTypes(DataBean collectionsBean, CollectionsViewHolder vh) {
        //出游类型,以逗号分隔
        final String trip_type = collectionsBean.getTrip_type();
        // Stays null for a null or empty string, and then both trip-type views keep their layout
        // text.
        String[] strings=null;
        if (!TextUtils.isEmpty(trip_type)){
            // String.split drops trailing empty strings, so "自由行," yields one element and hides
            // the second view, while "a,b,c" shows only a and b.
            strings = trip_type.split(",");
        }
        if (strings != null) {
            if (strings.length==1){//如果只有一种出游类型
                vh.tripType1Text.setText(strings[0]);
                vh.tripType2Text.setVisibility(View.GONE);
            }else {
                vh.tripType1Text.setText(strings[0]);//出游类型1
                vh.tripType2Text.setText(strings[1]);//出游类型2
            }
        }
    }

    /**
     * 绑定认证标识
     * @param collectionsBean 某个结伴者的信息
     * @param vh 缓存
     */
    private void bindIdentBadge(DataBean collectionsBean, CollectionsViewHolder vh) {
        //1：已认证，其余：未认证
        int resId=R.mipmap.icon_wrz;//未认证的id
        if (collectionsBean.getIsChecked()==1){//已认证
            resId=R.mipmap.icon_ident;//已认证的id
        }
        // Set as the background, not the image source, so the layout's image content, if any,
        // stays in front of it.
        vh.identImage.setBackgroundResource(resId);
    }

    /**
     * 绑定文字信息
     * @param collectionsBean 某个结伴者的信息
     * @param vh 缓存
     */
    private void bindText(DataBean collectionsBean,CollectionsViewHolder vh) {
        //名字
        final String userName = collectionsBean.getUserName();
        vh.nameText.setText(userName);
        //服务次数
        final String service_times = collectionsBean.getService_times();
        // The raw service_times is shown here. The "1" default below only feeds the division and
        // never reaches this text.
        vh.serviceTimesText.setText("服务次数："+service_times+"次");
        //星级
        //service_score为总得分,service_times为服务次数
        final String service_score = collectionsBean.getService_score();
        // Empty values fall back to a score of 0 and a count of 1, so missing data gives a rating
        // of 0 instead of a parse of an empty string.
        String scoreText="0";
        if (!TextUtils.isEmpty(service_score)){
            scoreText=service_score;
        }
        String timesText="1";
        if (!TextUtils.isEmpty(service_times)){
            timesText=service_times;
        }
        float totalScore=Float.parseFloat(scoreText);
        float serviceCount=Float.parseFloat(timesText);
        // Average score per service: a score of "45" over "10" services gives 4.5. The RatingBar
        // handles how that value is drawn against its star count.
        float rating=(totalScore/serviceCount);
        vh.ratingBar.setRating(rating);
        //旅行者类型
        final String tourist_type = collectionsBean.getTourist_type();
        vh.touristTypeText.setText(tourist_type);
        //出生地，居住地
        final String place="出生地："+collectionsBean.getBirth_place()+" 居住地："+collectionsBean.getResidence_place();
        vh.placeText.setText(place);
        //年龄
        final String ageTag = collectionsBean.getAgeTag();
        vh.ageText.setText("年龄："+ageTag);
        //服务语言
        final String service_language = collectionsBean.getService_language();
        vh.languageText.setText("服务语言："+service_language);
        //服务城市
        final List<CityNameBean> cityName = collectionsBean.getCityName();
        StringBuilder sb=new StringBuilder();
        // Names are joined with commas and no trailing comma, so ["A","B","C"] gives "A,B,C". A
        // null or empty list leaves the label with no cities after it.
        if (cityName!=null&&cityName.size()>0){
            for (int i = 0; i < cityName.size(); i++) {
                sb.append(cityName.get(i).getName());
                if (i!=cityName.size()-1){
                    sb.append(",");
                }
            }
        }
        String citys = sb.toString();
        vh.serviceCityText.setText("服务城市："+citys);
        //个人简介
        final String introduce = collectionsBean.getIntroduce();
        vh.introduceText.setText(introduce);
    }

    /**
     * 获取照片url
     * @param collectionsBean 某个结伴者的信息
     * @return 前5张照片的url,不足的为空字符串
     */
    private String[] extractPhotoUrls(DataBean collectionsBean) {
        // The list must not be null, since its size is read directly.
        final List<PhotosBean> photos = collectionsBean.getPhotos();
        String[] photoUrls = new String[]{"", "", "", "", ""};
        // Copies min(5, photos.size()) URLs, so two photos give [u0, u1, "", "", ""] and the array
        // always has five entries.
        int length = photoUrls.length > photos.size() ? photos.size() : photoUrls.length;
        for (int i = 0; i < length; i++) {
            photoUrls[i] = photos.get(i).getUrl();
        }
        return photoUrls;
    }

    /**
     * 加载照片
     * @param photoUrls 本组信息中图片的url
     * @param vh 缓存
     */
    private void loadPhotos(String[] photoUrls, CollectionsViewHolder vh) {
        // Reads slots 0 to 3 only, the first as the big image and the next three as thumbnails. A
        // missing photo reaches ImageLoader as an empty string.
        ImageLoader.loadCollectionBigImage(vh.bigImage, photoUrls[0]);
        ImageLoader.loadCollectionSmallImage(vh.smallImage1, photoUrls[1]);
        ImageLoader.loadCollectionSmallImage(vh.smallImage2, photoUrls[2]);
        ImageLoader.loadCollectionSmallImage(vh.smallImage3, photoUrls[3]);
    }


    /*
     *返回POSITION_NONE,数据源更新后所有页面都会重建
     */
    @Override
    public int getItemPosition(Object object) {
        // Every page is destroyed and recreated on each notifyDataSetChanged, including pages
        // whose data did not change.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, which is also the object it returned.
        container.removeView((View) object);
    }

    /**
     * 条目点击回调接口
     */
    public interface ViewpagerListener {
        /**
         * Implemented by the screen that owns the pager, which turns the position into an action.
         */
        void onItemClick(int position);
    }

    /**
     * 收藏结伴列表专用的ViewHolder
     */
    class CollectionsViewHolder {
        private TextView nameText;//姓名
        private TextView serviceTimesText;//服务次数
        private RatingBar ratingBar;//星级
        private TextView placeText; //出生地，现在居住地
        private TextView ageText;//年龄
        private TextView languageText;//服务语言
        private TextView serviceCityText;//服务城市
        private ImageView identImage;//认证标识
        private TextView tag1Text;//标签1
        private TextView tag2Text;//标签2
        private TextView tag3Text;//标签3
        private TextView touristTypeText;//旅游者类型
        private TextView tripType1Text;//出游类型1
        private TextView tripType2Text;//出游类型2
        private TextView introduceText;//个人简介
        private SimpleDraweeView bigImage;//大图
        private SimpleDraweeView smallImage1;//缩略图1
        private SimpleDraweeView smallImage2;//缩略图2
        private SimpleDraweeView smallImage3;//缩略图3

        /**
         * Every id looked up here must exist in the inflated layout, since the bind methods use
         * these fields without null checks.
         */
        public CollectionsViewHolder(View view) {
            ageText = (TextView) view.findViewById(R.id.age);
            nameText = (TextView) view.findViewById(R.id.name);
            tag1Text = (TextView) view.findViewById(R.id.tag_1);
            tag3Text = (TextView) view.findViewById(R.id.tag_3);
            tag2Text = (TextView) view.findViewById(R.id.tag_2);
            placeText = (TextView) view.findViewById(R.id.place);
            identImage = (ImageView) view.findViewById(R.id.ident);
            languageText = (TextView) view.findViewById(R.id.languege);
            introduceText = (TextView) view.findViewById(R.id.introduce);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            tripType2Text = (TextView) view.findViewById(R.id.trip_type_2);
            tripType1Text = (TextView) view.findViewById(R.id.trip_type_1);
            serviceCityText = (TextView) view.findViewById(R.id.service_city);
            bigImage = (SimpleDraweeView) view.findViewById(R.id.big_img);
            touristTypeText = (TextView) view.findViewById(R.id.tourist_type);
            serviceTimesText = (TextView) view.findViewById(R.id.service_times);
            smallImage1 = (SimpleDraweeView) view.findViewById(R.id.small_img_1);
            smallImage2 = (SimpleDraweeView) view.findViewById(R.id.small_img_2);
            smallImage3 = (SimpleDraweeView) view.findViewById(R.id.small_img_3);
        }
    }


}
