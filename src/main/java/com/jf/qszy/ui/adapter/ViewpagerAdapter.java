/*
 * Builds one pager page per companion in the companion list, with four photos, a verified badge, a
 * star-user icon, text details, a rating, up to two trip types and three tags. The layout comes
 * from the caller and is inflated afresh for each page. A holder looks up its views once, then the
 * bind methods fill separate views, so their order does not matter. A tap passes the page position
 * to the listener. getItemPosition returns POSITION_NONE, so setItems followed by
 * notifyDataSetChanged rebuilds every page.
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
import com.jf.qszy.apimodel.allcompanions.CompanionsInfoBean;
import com.jf.qszy.apimodel.allcompanions.PhotosBean;
import com.jf.qszy.apimodel.companionInfo.TagsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 结伴者信息viewpager适配器
 */

public class ViewpagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Resource id of the page layout chosen by the caller. It must contain every id that
     * PagerViewHolder looks up, icon_star included.
     */
    private int layoutId;
    /**
     * Starts empty, so there are no pages until setItems is called.
     */
    private List<CompanionsInfoBean> items = new ArrayList<>();//数据源
    private ViewpagerListener listener;

    public ViewpagerAdapter(Context context, ViewpagerListener listener,int layoutId) {
        // The listener is stored without a null check and is called on every tap, so it must not
        // be null.
        this.context=context;
        this.listener=listener;
        this.layoutId=layoutId;
    }


    /**
     * Keeps the caller's list itself, so later changes to that list show up in getCount and in
     * pages built afterwards.
     */
    public void setItems(List<CompanionsInfoBean> items) {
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
        // Inflated with a null root, so the pager, as the page's parent, sets its size when the
        // view is added.
        final View view = LayoutInflater.from(context).inflate(layoutId, null);
        final PagerViewHolder vh=new PagerViewHolder(view);
        final CompanionsInfoBean companiosBean = items.get(position);//某个结伴客户
        loadPhotos(extractPhotoUrls(companiosBean), vh);
        bindIdentBadge(companiosBean,vh );
        bindText(companiosBean,vh );
        bindTripTypes(companiosBean, vh);
        bindTags(companiosBean,vh );
        //点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the page is built. Every page is rebuilt after
                // notifyDataSetChanged, so it matches the current list.
                listener.onItemClick(position);
            }
        });
        // Pages are laid out by position, so child index 0 does not change their order.
        container.addView(view, 0);
        return view;
    }

    /*
     *返回POSITION_NONE,数据源更新后所有页面都会重建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    /**
     * 绑定文字信息
     * @param companiosBean 某个结伴者的信息
     * @param vh 缓存
     */
    private void bindText(CompanionsInfoBean companiosBean, PagerViewHolder vh) {
        //名字
        final String userName = companiosBean.getUserName();
        vh.nameText.setText(userName);
        //服务次数
        String service_times = companiosBean.getService_times();
        // The raw value is shown before the defaults below are applied, so the "1" fallback never
        // appears in this text.
        vh.serviceTimesText.setText("服务过："+service_times+"次");
        //星级
        //service_score为总得分,service_times为服务次数
        String service_score = companiosBean.getService_score();


        // Empty strings fall back to a score of 0 and a count of 1 before parsing, so missing data
        // gives a rating of 0.
        if (TextUtils.isEmpty(service_score)){
            service_score="0";
        }
        if (TextUtils.isEmpty(service_times)){
            service_times="1";
        }
        //星级图标,是否显示
        vh.starIcon.setVisibility(View.GONE);
        if (companiosBean.getIsStar()==1){
            vh.starIcon.setVisibility(View.VISIBLE);
        }
        //星级控制
        float af=Float.parseFloat(service_score);
        float bf=Float.parseFloat(service_times);
        // Average score per service: "45" over "10" gives 4.5, which the RatingBar draws against
        // its star count.
        float rating=(af/bf);
        vh.ratingBar.setRating(rating);
        //旅行者类型
        final String tourist_type = companiosBean.getTourist_type();
        vh.touristTypeText.setText(tourist_type);
        //出生地，居住地
        final String place="出生地："+companiosBean.getBirth_place()+" 居住地："+companiosBean.getResidence_place();
        vh.placeText.setText(place);
        //年龄
        final String ageTag = companiosBean.getAgeTag();
        vh.ageText.setText("年龄："+ageTag);
        //服务语言
        final String service_language = companiosBean.getService_language();
        vh.languageText.setText("服务语言："+service_language);
        //服务城市
        final List<CityNameBean> cityName = companiosBean.getCityName();
        StringBuilder sb=new StringBuilder();
        // Joined with commas and no trailing comma: ["A","B"] gives "A,B". A null or empty list
        // leaves the label bare.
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
        final String introduce = companiosBean.getIntroduce();
        vh.introduceText.setText(introduce);
    }

    /**
     * 绑定认证标识
     * @param companiosBean 某个结伴者的信息
     * @param vh 缓存
     */
    private void bindIdentBadge(CompanionsInfoBean companiosBean, PagerViewHolder vh) {
        //1：已认证，其余：未认证
        int resId=R.mipmap.icon_wrz;//未认证的id
        if (companiosBean.getIsChecked()==1){//已认证
            resId=R.mipmap.icon_ident;//已认证的id
        }
        // Only isChecked == 1 selects the verified drawable. Every other value, including 0, gets
        // the unverified one.
        vh.identImage.setBackgroundResource(resId);
    }

    /**
     * 绑定出游类型
     * @param companiosBean 某个结伴者的信息
     * @param vh 缓存
     */
    private void bindTripTypes(CompanionsInfoBean companiosBean, PagerViewHolder vh) {
        //出游类型,以逗号分隔
        final String trip_type = companiosBean.getTrip_type();
        // A null or empty string leaves strings null, so both views keep their layout text.
        String[] strings=null;
        if (!TextUtils.isEmpty(trip_type)){
            // Trailing empty strings are dropped by split, so "a," gives one element and hides the
            // second view. "a,b,c" shows a and b only.
            strings = trip_type.split(",");
        }
        if (strings!=null){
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
     * 绑定tags布局
     * @param companiosBean 某个结伴者的信息
     * @param vh 缓存
     */
    private void bindTags(CompanionsInfoBean companiosBean, PagerViewHolder vh) {
        List<TagsBean> tags = companiosBean.getTags();
        // Needs at least three tags and shows exactly the first three. One or two tags hide all
        // three views. A tag reads as name plus amount with no separator, for example "热情3".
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
     * 获取照片url
     * @param companiosBean 某个结伴者的信息
     * @return 前5张照片的url,不足的为空字符串
     */
    private String[] extractPhotoUrls(CompanionsInfoBean companiosBean) {
        // Read without a null check, so each companion must carry a photo list, even an empty one.
        final List<PhotosBean> photos = companiosBean.getPhotos();
        String[] photoUrls = new String[]{"", "", "", "", ""};
        // Copies min(5, size) URLs. One photo gives [u0, "", "", "", ""], so later indexes are
        // always in bounds.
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
    private void loadPhotos(String[] photoUrls, PagerViewHolder vh) {
        // Only slots 0 to 3 are loaded, using the companion-specific ImageLoader methods. Empty
        // strings stand for photos the companion does not have.
        ImageLoader.loadCompanionBigImage(vh.bigImage, photoUrls[0]);
        ImageLoader.loadCompanionSmallImage(vh.smallImage1, photoUrls[1]);
        ImageLoader.loadCompanionSmallImage(vh.smallImage2, photoUrls[2]);
        ImageLoader.loadCompanionSmallImage(vh.smallImage3, photoUrls[3]);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    /**
     * 条目点击回调接口
     */
    public interface ViewpagerListener {
        /**
         * The owner maps the position back to its own list to act on the tapped companion.
         */
        void onItemClick(int position);
    }

    /**
     * 结伴viewpager专用的ViewHolder
     */
    class PagerViewHolder {
        private TextView nameText;//姓名
        private TextView serviceTimesText;//服务次数
        private ImageView starIcon;//星标
        private RatingBar ratingBar;//星级
        private TextView placeText; //出生地，现在居住地
        private TextView touristTypeText;//旅游者类型
        private TextView tripType1Text;//出游类型1
        private TextView tripType2Text;//出游类型2
        private TextView ageText;//年龄
        private TextView languageText;//服务语言
        private TextView serviceCityText;//服务城市
        private TextView introduceText;//个人简介
        private ImageView identImage;//认证标识
        private TextView tag1Text;//标签1
        private TextView tag2Text;//标签2
        private TextView tag3Text;//标签3
        private SimpleDraweeView bigImage;//大图
        private SimpleDraweeView smallImage1;//缩略图1
        private SimpleDraweeView smallImage2;//缩略图2
        private SimpleDraweeView smallImage3;//缩略图3

        /**
         * One holder per page, built from the inflated layoutId view. Any id below that the layout
         * lacks leaves a null field that the bind methods then dereference.
         */
        public PagerViewHolder(View view) {
            starIcon= (ImageView) view.findViewById(R.id.icon_star);
            ageText= (TextView) view.findViewById(R.id.age);
            nameText= (TextView) view.findViewById(R.id.name);
            tag1Text= (TextView) view.findViewById(R.id.tag_1);
            tag3Text= (TextView) view.findViewById(R.id.tag_3);
            tag2Text= (TextView) view.findViewById(R.id.tag_2);
            placeText= (TextView) view.findViewById(R.id.place);
            identImage= (ImageView) view.findViewById(R.id.ident);
            languageText= (TextView) view.findViewById(R.id.languege);
            introduceText= (TextView) view.findViewById(R.id.introduce);
            ratingBar= (RatingBar) view.findViewById(R.id.ratingBar);
            tripType2Text= (TextView) view.findViewById(R.id.trip_type_2);
            tripType1Text= (TextView) view.findViewById(R.id.trip_type_1);
            serviceCityText= (TextView) view.findViewById(R.id.service_city);
            bigImage= (SimpleDraweeView) view.findViewById(R.id.big_img);
            touristTypeText= (TextView) view.findViewById(R.id.tourist_type);
            serviceTimesText= (TextView) view.findViewById(R.id.service_times);
            smallImage1= (SimpleDraweeView) view.findViewById(R.id.small_img_1);
            smallImage2= (SimpleDraweeView) view.findViewById(R.id.small_img_2);
            smallImage3= (SimpleDraweeView) view.findViewById(R.id.small_img_3);
        }
    }

}
