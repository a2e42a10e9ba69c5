/*
 * Lets the user pick a city, either from an expandable province-to-city list or by typing a search
 * term, and returns the choice to the calling activity. onCreate binds the views, then
 * setupAdapters parses a JSON string resource into ProvinceGroup objects. Those objects back both
 * the expandable list and the text search. Typing swaps the expandable list for a flat result list
 * of matching cities, and clearing the text swaps it back. A city tap in either list goes through
 * finishWithBirth, which returns the city as an OK result and closes the screen.
 */
package com.jf.qszy.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jf.qszy.R;
import com.jf.qszy.apimodel.Local;
import com.jf.qszy.ui.adapter.CityExpandableAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BirthActivity extends AppCompatActivity implements View.OnClickListener {
    private ExpandableListView cityList;
    private ArrayList<String> provinceNames;
    /**
     * One entry per province, in resource order; the expandable adapter, the child click lookup
     * and the search loop all index into this same list.
     */
    private ArrayList<ProvinceGroup> provinceGroups;
    private com.jf.qszy.ui.adapter.CityExpandableAdapter cityAdapter;
    private Context context;
    private Button titleButton;
    private EditText queryEdit;
    private ListView queryListView;
    /**
     * A single list instance that is handed to queryAdapter once and then cleared and refilled on
     * every text change.
     */
    private ArrayList<String> queryResults;
    private CityResultAdapter queryAdapter;
    private ImageView deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birth);
        context = this;
        bindViews();
        // Runs after bindViews because it sets adapters on the views bindViews looks up, and it
        // creates queryResults and queryAdapter, which the text watcher uses.
        setupAdapters();
    }

    private void setupAdapters() {
        // Must come first so provinceGroups is filled before CityExpandableAdapter is built from
        // it.
        loadCityData();
        cityAdapter = new CityExpandableAdapter(context, provinceGroups);
        cityList.setAdapter(cityAdapter);

        queryResults = new ArrayList<>();
        queryAdapter = new CityResultAdapter(queryResults);
        queryListView.setAdapter(queryAdapter);
    }


    private void bindViews() {
        deleteButton = (ImageView) findViewById(R.id.birth_delete);
        deleteButton.setOnClickListener(this);
        cityList = (ExpandableListView) findViewById(R.id.exlistview);
        cityList.setGroupIndicator(null);
        // Returning true consumes the click, so this manual toggle takes the place of the list's
        // default expand and collapse handling.
        cityList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                if (cityList.isGroupExpanded(groupPosition)) {
                    cityList.collapseGroup(groupPosition);
                } else {
                    cityList.expandGroup(groupPosition);
                }
                return true;
            }
        });
        cityList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            private String selectedCity;

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // groupPosition and childPosition index provinceGroups directly, which matches
                // only while the adapter shows that same list in the same order.
                selectedCity = provinceGroups.get(groupPosition).getCities().get(childPosition);
                finishWithBirth(selectedCity);
                return true;
            }
        });
        titleButton = (Button) findViewById(R.id.birth_title);
        titleButton.setOnClickListener(this);
        queryEdit = (EditText) findViewById(R.id.edit_query);

        queryListView = (ListView) findViewById(R.id.query_listview);

        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text switches to search mode: the delete icon appears and the flat
                // result list replaces the expandable one.
                if (editable.length() != 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                    cityList.setVisibility(View.GONE);
                    queryListView.setVisibility(View.VISIBLE);
                    // Cleared first so results from the previous keystroke do not pile up.
                    queryResults.clear();
                    for (int i = 0; i < provinceGroups.size(); i++) {
                        for (int j = 0; j < provinceGroups.get(i).getCities().size(); j++) {
                            String item = provinceGroups.get(i).getCities().get(j);
                            // Case-sensitive substring match. If both a city's own name and its
                            // province's name contain the text, that city is added twice.
                            if (item.contains(editable)) {
                                queryResults.add(item);
                            }
                        }
                        ProvinceGroup group = provinceGroups.get(i);
                        if (group.getProvinceName().contains(editable)) {
                            // A province-name match adds every city of that province, whether or
                            // not the city name itself matches.
                            queryResults.addAll(group.getCities());
                        }
                    }

                    // Passes the same list back and calls notifyDataSetChanged so the result rows
                    // redraw.
                    queryAdapter.setItems(queryResults);
                } else {
                    cityList.setVisibility(View.VISIBLE);
                    queryListView.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the icon's space in the layout, so the
                    // search field does not shift.
                    deleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Hides the soft keyboard before leaving, since the search field may still have focus. Any
     * view in the window supplies a usable window token.
     */
    private void finishWithBirth(String city) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(queryListView.getWindowToken(), 0);
        Intent intent = new Intent();
        // The caller reads the chosen city from the "birth" extra of the returned intent.
        intent.putExtra("birth", city);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Parses the JSON array in R.string.local into Local objects. The TypeToken carries the
     * generic List type, which a plain Class cannot. It then builds one ProvinceGroup per Local,
     * holding its cities' names in order.
     */
    private void loadCityData() {
        provinceNames = new ArrayList<>();
        provinceGroups = new ArrayList<>();
        String jsonString = context.getString(R.string.local);
        Gson gson = new Gson();
        ArrayList<Local> locals = gson.fromJson(jsonString, new TypeToken<List<Local>>() {
        }.getType());

        for (int i = 0; i < locals.size(); i++) {
            ProvinceGroup item = new ProvinceGroup();
            item.setProvinceName(locals.get(i).getName());
            provinceNames.add(locals.get(i).getName());
            ArrayList<String> cities = new ArrayList<>();
            for (int j = 0; j < locals.get(i).getCitys().size(); j++) {
                String city = locals.get(i).getCitys().get(j).getName();
                cities.add(city);
            }
            item.setCities(cities);
            provinceGroups.add(item);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.birth_title:
                // Finishes without setResult, so the caller receives RESULT_CANCELED and no
                // "birth" extra.
                finish();
                break;
            case R.id.birth_delete:
                // Setting empty text fires afterTextChanged with length 0, which restores the
                // expandable list and hides this icon.
                queryEdit.setText("");
                break;

        }
    }

    /**
     * Flat list adapter over the search results: one text row per city, with rows reused through a
     * ViewHolder.
     */
    class CityResultAdapter extends BaseAdapter {
        private ArrayList<String> items;

        public void setItems(ArrayList<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public CityResultAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates only when no recycled row is offered; otherwise it reuses the holder stored
            // in the row's tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.birth_child, viewGroup, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.birth_child_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final String name = items.get(i);
            holder.nameView.setText(name);
            // The listener is set on every bind because a recycled row still carries the previous
            // name. The final local makes the closure capture this row's city.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithBirth(name);
                }
            });
            return view;
        }

        private class ViewHolder {
            private TextView nameView;
        }
    }

    /**
     * Plain holder pairing a province name with its list of city names.
     */
    public static class ProvinceGroup {
        ArrayList<String> cities;

        public ArrayList<String> getCities() {
            return cities;
        }

        public void setCities(ArrayList<String> cities) {
            this.cities = cities;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        String provinceName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the Umeng analytics agent so session time is tracked per
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
