/*
 * Shows the current scenic spot's audio guide entries as a two-column grid, with a banner that
 * offers payment or download. When the launching intent carries no "playList" extra, the activity
 * runs in floor mode: it parses the city's floor list, loads the first floor's entries from
 * CacheDao, and lets the user pick another floor from a dropdown that reloads the grid. The grid
 * and its adapter are built only after the first layout pass, because cell width depends on the
 * measured RecyclerView width. updateNoteState stores a note state in AppConfig's area object, and
 * handleNoteClick later reads it to choose an action.
 */
package com.jf.qszy.guiding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.common.codec.CodecUtil;
import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.db.CacheDao;
import com.jf.qszy.adapters.AudioItem;
import com.jf.qszy.adapters.FloorAdapter;
import com.jf.qszy.adapters.FloorItem;
import com.jf.qszy.adapters.GalleryItemAdapter;
import com.jf.qszy.ui.DownloadActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class GalleryAudioActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton;
    TextView titleText;

    RecyclerView recyclerView;

    private GalleryItemAdapter itemAdapter;
    private AppConfig appData;

    /**
     * Entries shown in the grid. A floor pick replaces this list, and the same list is handed to
     * AudioActivity, so playIndex lines up with grid positions.
     */
    private ArrayList<PlayEntity> playList;

    LinearLayout topLayout;
    ImageView hideButton;
    TextView noteText;
    private AlertDialog.Builder payDialogBuilder;

    private TextView floorText;
    private ImageView downButton;
    private RecyclerView floorRecycler;
    private ImageView nextButton;
    /**
     * True when the intent had no playList. In that case entries come from CacheDao per floor and
     * the note banner is always hidden.
     */
    private boolean floorMode;
    private FloorAdapter floorAdapter;
    /**
     * Id of the selected floor. The floor click handler compares against it to decide whether the
     * selection flags must be reset.
     */
    private String currentFloorId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_audio);

        appData = AppConfig.getInstance();
        // Null when the caller sent no list, which selects floor mode below.
        playList = (ArrayList<PlayEntity>) getIntent().getSerializableExtra("playList");

        if (playList == null)
            floorMode = true;
        else
            floorMode = false;

        initViews();

        // Must run after initViews, because it writes to noteText and topLayout, which are looked
        // up there.
        updateNoteState();
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.ivBackGallery);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txtWinTitleGallery);
        titleText.setText(appData.currentScenic.name);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewGallerAudio);

        topLayout = (LinearLayout) findViewById(R.id.ly_top_galleryAudio);
        hideButton = (ImageView) findViewById(R.id.ivHide_galleryAudio);
        hideButton.setOnClickListener(this);
        noteText = (TextView) findViewById(R.id.txtNote_galleryAudio);
        noteText.setOnClickListener(this);

        floorText = (TextView) findViewById(R.id.gallery_floor);
        floorText.setOnClickListener(this);
        downButton = (ImageView) findViewById(R.id.gallery_down);
        downButton.setOnClickListener(this);

        // The list has no width before layout, so grid setup waits for the first global layout and
        // then removes this listener so that it runs only once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                GridLayoutManager gridLayoutManager = new GridLayoutManager(GalleryAudioActivity.this, 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                params.width = recyclerView.getWidth();

                // Each cell gets half the measured width. For example, a 1080 px wide list gives
                // 540 px cells, matching the two grid columns.
                itemAdapter = new GalleryItemAdapter(GalleryAudioActivity.this, params.width / 2);

                if (floorMode)
                {
                    floorText.setVisibility(View.VISIBLE);
                    downButton.setVisibility(View.VISIBLE);

                    floorRecycler = (RecyclerView) findViewById(R.id.audio_floorchoose);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GalleryAudioActivity.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    floorRecycler.setLayoutManager(linearLayoutManager);

                    floorAdapter = new FloorAdapter(GalleryAudioActivity.this);
                    floorAdapter.setOnItemClickListener(new FloorAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Resets the arrow to its closed icon, since the dropdown is hidden at
                            // the end of this handler.
                            downButton.setImageResource(R.mipmap.delete_down);

                            FloorItem item = floorAdapter.items.get(position);

                            // Selection flags are rewritten only when a different floor is picked.
                            // Picking the current floor again keeps them, but the list is still
                            // reloaded.
                            if (!item.id.equals(currentFloorId)) {

                                for (int i = 0; i < floorAdapter.items.size(); i++) {
                                    floorAdapter.items.get(i).selected = false;
                                }

                                floorAdapter.items.get(position).selected = true;
                            }

                            currentFloorId = item.id;
                            floorText.setText(item.name);

                            // Clears the old floor's cells before refilling them from the newly
                            // loaded playList, so grid positions stay aligned with playList
                            // indices.
                            itemAdapter.items.clear();
                            playList = CacheDao.getPlayList(appData.currentScenic.id, appData.dataDir+appData.currentScenic.folder, item.id);

                            for (PlayEntity entity :
                                    playList) {
                                AudioItem pitem = new AudioItem();

                                pitem.setName(entity.spotName);

                                // Downloaded spots use the first local photo path and others use
                                // the first photo URL. With an empty list, no photo is set on the
                                // item.
                                if (appData.currentScenic.downloaded) {
                                    if (entity.localPhotoList.size() > 0) {
                                        // 取第一个图片作为导览列表
                                        pitem.setPhoto(entity.localPhotoList.get(0));
                                    }
                                } else {
                                    if (entity.urlPhotoList.size() > 0) {
                                        pitem.setPhoto(entity.urlPhotoList.get(0));
                                    }
                                }

                                pitem.setPlayLength(entity.playLength);

                                itemAdapter.items.add(pitem);
                            }

                            // Both adapters are refreshed: the grid for the new entries and the
                            // floor list for the changed selection flags.
                            itemAdapter.notifyDataSetChanged();

                            floorAdapter.notifyDataSetChanged();
                            floorRecycler.setVisibility(View.GONE);
                        }
                    });


                    floorAdapter.items.clear();

                    // floorList is comma-separated, and each entry must split on "|" into exactly
                    // two parts to become a FloorItem. Entries with any other shape are skipped,
                    // so "a|b,c" yields one item.
                    String[] floorids = appData.currentCity.floorList.split(",");
                    for (int i = 0; i < floorids.length; i++) {
                        String[] floorarr = floorids[i].split("\\|");
                        if (floorarr.length == 2) {
                            floorAdapter.items.add(new FloorItem(floorarr[1], floorarr[0]));
                        }
                    }
                    // The first floor starts selected. Its entries are loaded here so that the
                    // shared loop below fills the grid for it.
                    currentFloorId = floorAdapter.items.get(0).id;
                    floorText.setText(floorAdapter.items.get(0).name);
                    playList = CacheDao.getPlayList(appData.currentScenic.id, appData.dataDir + appData.currentScenic.folder, currentFloorId);
                    floorAdapter.items.get(0).selected = true;

                    floorRecycler.setAdapter(floorAdapter);

                }

                // In list mode this walks the intent's playList. In floor mode it walks the first
                // floor's list loaded just above.
                for (PlayEntity entity:
                        playList) {
                    AudioItem item = new AudioItem();

                    item.setName(entity.spotName);

                    if (appData.currentScenic.downloaded){
                        if (entity.localPhotoList.size() > 0) {
                            // 取第一个图片作为导览列表
                            item.setPhoto(entity.localPhotoList.get(0));
                        }
                    }else{
                        if (entity.urlPhotoList.size() > 0) {
                            item.setPhoto(entity.urlPhotoList.get(0));
                        }
                    }

                    item.setPlayLength(entity.playLength);

                    itemAdapter.items.add(item);
                }


                // The listener reads the playList field at click time, so after a floor change it
                // passes the newly loaded list.
                itemAdapter.setOnItemClickListener(new GalleryItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(GalleryAudioActivity.this, AudioActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("playList", playList);
                        intent.putExtras(bundle);

                        // The position indexes the same playList, because cells were added in
                        // playList order.
                        intent.putExtra("playIndex", position);
                        startActivity(intent);
                    }
                });

                recyclerView.setAdapter(itemAdapter);
            }
        });

        nextButton = (ImageView) findViewById(R.id.gallery_next);
        nextButton.setOnClickListener(this);
    }

    /**
     * Derives the banner text and a note state from 0 to 5 out of three inputs: the fee, the
     * stored pay state and whether the spot is downloaded.
     */
    private void updateNoteState(){
        boolean isMonthRule = true;
        if (appData.currentScenic.guidingFee>0){ //有收费规则

            if (!appData.currentScenic.payState.isEmpty()){    // 有登陆信息
                // The decoded pay state is read as comma-separated fields: the scenic id first,
                // then a time in milliseconds.
                String[] loginData = CodecUtil.decode(appData.currentScenic.payState).split(",");

                // A record for a different scenic spot, or one missing the time field, counts as
                // having no monthly subscription.
                if (loginData.length>=2 && loginData[0].contentEquals(appData.currentScenic.id)){
                    // 有进入该所在地的记录
                    long loginTimes = Long.parseLong(loginData[1]);
                    Calendar loginCal = Calendar.getInstance();
                    loginCal.setTimeInMillis(loginTimes);

                    long curTimes = System.currentTimeMillis();
                    Calendar currentDate = Calendar.getInstance();
                    Calendar limitDate = Calendar.getInstance();

                    currentDate.setTimeInMillis(curTimes);
                    limitDate.setTimeInMillis(curTimes);
                    // limitDate is now plus three calendar months.
                    limitDate.add(Calendar.MONTH, 3);

                    // 记录时间须在当前时间与三个月后之间
                    if (currentDate.compareTo(loginCal) > 0
                                || limitDate.compareTo(loginCal) < 0) {
                        // Reached when the recorded time is earlier than now or later than three
                        // months ahead. For example, a time one month ahead keeps isMonthRule
                        // true, while yesterday's time clears it.
                        isMonthRule = false;
                    }
                } else {
                    isMonthRule = false;
                }
            } else {
                isMonthRule = false;
            }


            if (appData.currentScenic.downloaded) { // 本地区
                if (isMonthRule) { // 有包月，终态5
                    appData.area.noteState = 5;
                    topLayout.setVisibility(View.GONE);
                }
                else // 无包月，终态3
                { // 没有包月
                    appData.area.noteState = 3;
                    // The free-listen count is stored per scenic id under the key id + ".listen".
                    // Five free plays are allowed, so a count of 2 shows 3 remaining, and any
                    // count of 5 or more shows none.
                    appData.area.listenCount = SpUtil.getInt(appData.currentScenic.id + ".listen");

                    if (appData.area.listenCount == 0) { // 1 没有听过
                        noteText.setText("本景区可免费收听5个讲解，去支付");
                    } else if (appData.area.listenCount < 5) { // 2 有听过
                        noteText.setText("本景区还可免费收听" + (5 - appData.area.listenCount) + "个讲解，去支付");
                    } else { // 3 已经听过
                        noteText.setText("本景区已无免费收听讲解，去支付");
                    }
                }
            } else { // 流量区
                if (isMonthRule) { // 有包月，终态4
                    appData.area.noteState = 4;

                    noteText.setText("不用流量听景区讲解，去下载");
                }
                else // 无包月，终态2
                {
                    appData.area.noteState = 2;
                    // Uses the same free-listen count and wording rules as the downloaded branch
                    // above.
                    appData.area.listenCount = SpUtil.getInt(appData.currentScenic.id + ".listen");

                    if (appData.area.listenCount == 0) { // 1 没有听过
                        noteText.setText("本景区可免费收听5个讲解，去支付");
                    } else if (appData.area.listenCount < 5) { // 2 有听过
                        noteText.setText("本景区还可免费收听" + (5 - appData.area.listenCount) + "个讲解，去支付");
                    } else { // 3 已经听过
                        noteText.setText("本景区已无免费收听讲解，去支付");
                    }
                }
            }
        }
        else // 无收费信息
        {
            if (appData.currentScenic.downloaded) { // 本地区
                // A downloaded spot with no fee has nothing to prompt for, so the banner is
                // hidden.
                appData.area.noteState = 1;
                topLayout.setVisibility(View.GONE);
            } else {
                appData.area.noteState = 0;
                noteText.setText("不用流量听景区讲解，去下载");
            }
        }

        // In floor mode the banner is hidden whatever state was computed above, though noteState
        // is still stored for handleNoteClick.
        if (floorMode)
        {
            topLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivBackGallery:
                finish();
                break;
            case R.id.gallery_floor:
            case R.id.gallery_down:
                // The floor label and arrow are shown only in floor mode, where floorRecycler is
                // set up. Each tap toggles the dropdown and swaps the arrow icon to match.
                if (floorRecycler.getVisibility() == View.VISIBLE)
                {
                    floorRecycler.setVisibility(View.GONE);
                    downButton.setImageResource(R.mipmap.delete_down);
                }
                else
                {
                    floorRecycler.setVisibility(View.VISIBLE);
                    downButton.setImageResource(R.mipmap.delete_up);
                }
                break;
            case R.id.ivHide_galleryAudio:
                // Hides the banner for this screen only. noteState is left unchanged.
                topLayout.setVisibility(View.GONE);
                break;
            case R.id.txtNote_galleryAudio:
                handleNoteClick();
                break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void handleNoteClick(){
        /*
        * 终态0：无收费规则的流量景区，去下载
        * 终态1：无收费规则的本地景区，不显示topbar
        * 终态2：流量景区未包月，去下载
        * 终态3：本地景区未包月，去支付
        * 终态4：流量景区已经获包月，去下载
        * 终态5：本地景区已经获包月，根本不显示topbar
        * */
        switch (appData.area.noteState){
            // Unmetered or subscribed cases lead to downloading the spot's data.
            case 0:case 2:case 4:
                startActivity(new Intent(this, DownloadActivity.class));
                break;
            case 1:case 5:
                break;
            case 3:
                // The dialog shows the scenic name as its title and the guiding fee in yuan as its
                // message. The cancel button just dismisses it.
                payDialogBuilder = new AlertDialog.Builder(this);
                payDialogBuilder.setTitle(appData.currentScenic.name)
                        .setMessage("讲解费" + appData.currentScenic.guidingFee + "元")
                        .setPositiveButton("去支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton("取消", null);
                payDialogBuilder.create();
                payDialogBuilder.show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so that analytics counts the time this screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
