/*
 * Shows the contact list in which the user picks a contact to receive a ringtone. loadData creates
 * a ContactSelectionPresenterImpl and asks it to load contacts. The presenter answers through
 * showContacts, which shows either the empty view or a SelectContactAdapter configured with
 * fromType. The LetterSidebar scrolls the list to the first contact under a letter and shows a
 * floating tip that follows it. Tapping a row passes its position to
 * presenter.pickRingtoneForContact.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.ViewHelper;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.fragment.BaseFragment;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.bean.ContactBean;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.selection.ContactSelectionPresenter;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.selection.ContactSelectionPresenterImpl;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.LetterSidebar;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactAdapter;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactView;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;

import java.util.List;

public class ContactFragment extends BaseFragment implements SelectContactView {

    /**
     * Copied into fromType when each fragment is constructed, so it has to be set before creation
     * to affect that instance.
     */
    public static int defaultFromType;
    @BindView(R.id.contact_listview)
    ListView mContactListView;

    @BindView(R.id.contact_sidebar)
    LetterSidebar mLetterSidebar;

    @BindView(R.id.contact_tip_dialog)
    TextView mTipView;

    private ContactSelectionPresenter presenter;
    private SelectContactAdapter contactAdapter;
    private int fromType = defaultFromType;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.ringtone_contact_fragment;
    }

    @Override
    public void initView() {
        // The loading state stays until the presenter delivers contacts through showContacts.
        showLoadingView3();
        mLetterSidebar.setLetterSideBarListener((new LetterSidebar.LetterSidebarListener() {
            @Override
            public void onLetterSelected(String letter) {
                mTipView.setVisibility(View.VISIBLE);
                mTipView.setText(letter);

                if (contactAdapter != null) {
                    // A negative index means no contact starts with that letter, and the list is
                    // left where it is.
                    int firstVisibleIndex = contactAdapter.getFirstVisibleIndex(letter.charAt(0));
                    if (firstVisibleIndex >= 0) {
                        mContactListView.setSelection(firstVisibleIndex);
                    }
                }
            }

            @Override
            public void onLetterReleased() {
                mTipView.setVisibility(View.GONE);
            }

            @Override
            public void onOffsetChanged(long offset) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTipView.getLayoutParams();
                // The sidebar's offset becomes the tip's top margin, so the tip stays level with
                // the touched letter, 30dp from the right edge.
                layoutParams.setMargins(0, (int) offset, DrawUtils.dip2px(30), 0);
                mTipView.setLayoutParams(layoutParams);
            }
        }));
        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // presenter is null until loadData runs, so row taps before then are ignored.
                if (presenter != null) {
                    presenter.pickRingtoneForContact(position);
                }
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
        return null;
    }

    @Override
    public void setNavigationBar(NavigationBar navigationBar) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reports a visit to this tab each time it becomes visible to the user.
            StatisticsReporter.reportMainPageTab("5");
        }
    }

    @Override
    public void showContacts(List<ContactBean> contacts) {
        // contacts must not be null. An empty list shows the empty view and leaves contactAdapter
        // as it was, which is null on the first load, so sidebar taps then do nothing.
        if (contacts.isEmpty()) {
            showEmptyView3();
        } else {
            // fromType is passed to the adapter before it is attached, so rows are built with that
            // mode.
            contactAdapter = new SelectContactAdapter(contacts);
            contactAdapter.setFromType(fromType);
            mContactListView.setAdapter(contactAdapter);
        }
    }

    public void hideLoading() {

    }

    @Override
    public void closePage() {
        // Finishes the host activity through ViewHelper.
        ViewHelper.finishActivity(getActivity());
    }

    @Override
    protected void loadData() {
        // A new presenter replaces any earlier one on each load.
        presenter = new ContactSelectionPresenterImpl(context, this);
        presenter.loadContacts();
    }

}
