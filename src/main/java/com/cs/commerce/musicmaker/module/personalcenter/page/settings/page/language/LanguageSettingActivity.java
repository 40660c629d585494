/*
 * Shows the list of languages and switches the app language when the user taps an entry with a
 * different code. A switch saves the code, applies it to the activity's resources, redraws the
 * list and the title, shows a snack bar, marks the session as changed and reports the new language
 * name. Going back finishes the screen and posts a BooleanEvent carrying whether any switch
 * happened.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.language;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.event.BooleanEvent;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.view.topsnackbar.TopSnackBar;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LanguageSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.lv_language)
    public ListView listView;
    private NavigationBar navigationBar;

    private LanguageAdapter adapter;
    private List<LanguageEntry> languages;

    private boolean languageChanged;

    @Override
    public void initData() {
        // The activity and the adapter share this one list, so a clicked position indexes the same
        // entry in both.
        languages = LanguageUtils.loadLanguages();
        adapter = new LanguageAdapter(languages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_language_layout;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
        return INavigationBar.NavigationBarStyle.NORMAL;
    }

    @Override
    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
        // Uses activityContext, which comes from the base activity.
        navigationBar.setLeftTitle2(activityContext.getResources().getString(R.string.language));
        navigationBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanguageEntry languageEntry = languages.get(position);
        // Tapping the language that is already saved does nothing.
        if (!languageEntry.getCode().equals(LanguageUtils.getSavedLanguageCode())) {
            // The code is saved first because applySavedLanguage and the adapter's
            // notifyDataSetChanged both read it back from preferences.
            LanguageUtils.saveLanguageCode(languageEntry.getCode());
            LanguageUtils.applySavedLanguage(activityContext);
            adapter.notifyDataSetChanged();
            // Runs after the locale is applied, so the title's string resource resolves in the new
            // language.
            refreshTitle();
            TopSnackBar.make(listView, activityContext.getString(R.string.switch_language_success),
                    0).show();
            // The flag is never reset, so it stays true even if the user later switches back to
            // the first language.
            languageChanged = true;
            StatisticsReporter.reportChangeLanguageSucc(languageEntry.getName());
        }
    }

    private void refreshTitle() {
        navigationBar.setLeftTitle2(getString(R.string.language));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The event is posted after finish, telling listeners whether any language switch happened
        // during this visit.
        EventBus.getDefault().post(new BooleanEvent(languageChanged));
    }
}
