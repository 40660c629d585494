/*
 * Lists the phone's contacts with a letter sidebar, in one of two modes chosen by the
 * "key_ringtone_from" extra. In FROM_SELECT mode, taps toggle row checkboxes, and the left
 * navigation button applies the AudioBean from the bundle to every checked contact, posts
 * ClearEvent and finishes. In the default mode, a tap sets a ringtone on that contact through the
 * presenter at once. The presenter loads contacts and calls back showContacts, which builds a
 * fresh adapter. EventBus subscriptions let a ValueEvent start a permission request and a
 * RefreshEvent reload the contacts.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.contact.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.event.ClearEvent;
import com.cs.commerce.musicmaker.module.event.RefreshEvent;
import com.cs.commerce.musicmaker.module.event.ValueEvent;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.selection.ContactSelectionPresenter;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.selection.ContactSelectionPresenterImpl;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.bean.ContactBean;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectContactActivity extends BaseActivity implements SelectContactView {

    /**
     * Mode values are compared against the "key_ringtone_from" extra, and both adapters check
     * FROM_SELECT to decide whether rows show a checkbox.
     */
    public static int FROM_SELECT = 1;
    public static int FROM_DEFAULT = 0;
    // Opened from the ringtone setting popup with the AudioBean bundle, so it works as FROM_SELECT.
    public static int FROM_RINGTONE_SETTING = FROM_SELECT;
    @BindView(R.id.contact_listview)
    ListView mContactListView;
    @BindView(R.id.contact_sidebar)
    LetterSidebar mLetterSidebar;
    @BindView(R.id.contact_tip_dialog)
    TextView mTipView;
    private SelectContactAdapter adapter;
    private ContactSelectionPresenter presenter;
    /**
     * Filled by getCheckedPositions with the indexes of selected beans, just before the activity
     * finishes.
     */
    private List<Integer> checkedPositions = new ArrayList<>();
    /**
     * Stays FROM_DEFAULT until initData reads the intent.
     */
    private int fromType = FROM_DEFAULT;
    /**
     * Remains null when the intent carries no "key_ringtone_bundle".
     */
    private AudioBean audioBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before super.onCreate, whose initData may already post the permission
        // request. Registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestPermissionEvent(ValueEvent event) {
        // The event value becomes the permission request code, and the answer returns through
        // onRequestPermissionsResult.
        int requestCode = event.getValue();
        PermissionManager.getInstance().requestPermission(this, -1, requestCode);
    }

    @Override
    public void initData() {
        // The mode is read before loadContacts so that showContacts can hand it to the adapter.
        fromType = getIntent().getIntExtra("key_ringtone_from", FROM_DEFAULT);
        Bundle bundle = getIntent().getBundleExtra("key_ringtone_bundle");
        if (bundle != null) {
            audioBean = (AudioBean) bundle.getSerializable("key_ringtone_audio_bean");
        }
        presenter = new ContactSelectionPresenterImpl(this, this);
        presenter.loadContacts();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadContactEvent(RefreshEvent event) {
        // The null check covers a RefreshEvent that arrives while no presenter exists yet.
        if (presenter == null) {
            presenter = new ContactSelectionPresenterImpl(this, this);
        }
        presenter.loadContacts();
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity;
    }

    @Override
    public void initView() {
        mLetterSidebar.setLetterSideBarListener(new LetterSidebar.LetterSidebarListener() {
            @Override
            public void onLetterSelected(String letter) {
                mTipView.setVisibility(View.VISIBLE);
                mTipView.setText(letter);
                if (adapter != null) {
                    // Jumps to the first contact with the touched letter; -1 means no contact has
                    // it, and the list stays where it is.
                    int position = adapter.getFirstVisibleIndex(letter.charAt(0));
                    if (position >= 0) {
                        mContactListView.setSelection(position);
                    }
                }
            }

            @Override
            public void onLetterReleased() {
                mTipView.setVisibility(View.GONE);
            }

            /**
             * 根据偏移量调整提示框的位置
             *
             * @param offset 偏移量
             */
            @Override
            public void onOffsetChanged(long offset) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTipView.getLayoutParams();
                // The sidebar's offset becomes the tip's top margin so that the tip follows the
                // finger, 30dp from the right edge.
                params.setMargins(0, (int) offset, DrawUtils.dip2px(30), 0);
                mTipView.setLayoutParams(params);
            }
        });

        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (presenter != null) {
                    if (fromType == FROM_SELECT) {
                        // The tag is the ViewHolder that the adapter stores in getView. Toggling
                        // its checkbox fires the adapter's listener, which writes isSelect on the
                        // bean, so the selection lives in the beans and not in the views.
                        SelectContactAdapter.ViewHolder tag = (SelectContactAdapter.ViewHolder) view.getTag();
                        boolean isChecked = tag.checkBox.isChecked();
                        tag.checkBox.setChecked(!isChecked);
                    } else {
                        // In the default mode there is no checkbox; the tapped position goes
                        // straight to the presenter.
                        presenter.setRingtoneToContact(position);
                    }
                }
            }
        });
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
        navigationBar.setLeftTitle2(getString(R.string.personal_select_contact));
        navigationBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The left button confirms as well as goes back. In select mode it first applies
            // audioBean to the checked contacts and posts ClearEvent.
            if (fromType==FROM_SELECT) {
                presenter.applyRingtoneToContacts(audioBean, getCheckedPositions());
                EventBus.getDefault().post(new ClearEvent());
                finish();
            } else {
                finish();
                }
            }
        });

    }

    @Override
    public void showContacts(List<ContactBean> contacts) {
        // Each load replaces the adapter. fromType is set before setAdapter because rows decide
        // checkbox visibility only when they are first inflated.
        adapter = new SelectContactAdapter(contacts);
        adapter.setFromType(fromType);
        mContactListView.setAdapter(adapter);
    }

    private List<Integer> getCheckedPositions() {
        if (adapter != null) {
            // Collects indexes of selected beans: with four contacts where the second and fourth
            // are selected, it adds 1 and 3.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (((ContactBean) adapter.getItem(i)).isSelect()) {
                    checkedPositions.add(i);
                }
            }
        }
        return checkedPositions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionManager, which pairs it with the request made in
        // onRequestPermissionEvent.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so that the bus no longer delivers events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
