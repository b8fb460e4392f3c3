package uk.co.beldanor.lib.view.drawer;

import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.MessageActivity;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsActivity;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;

/**
 * Sets up the action bar of a screen with the navigation drawer: a custom title (optionally with
 * the app's icon) and, when the layout has a DrawerLayout with the id drawer_layout, the menu
 * button and the drawer's list (the ListView left_drawer). The list reaches home, my bookings,
 * track my car, my cards, messages and my details. Without a drawer_layout only the title is set.
 */
public class DrawerHelper {

    private static final int ENTRY_HOME = 0;
    private static final int ENTRY_BOOKINGS = 1;
    private static final int ENTRY_TRACK_MY_CAR = 2;
    private static final int ENTRY_CARDS = 3;
    private static final int ENTRY_MESSAGES = 4;
    private static final int ENTRY_MY_DETAILS = 5;

    private final AppCompatActivity mActivity;
    private final ActionBar mActionBar;
    private DrawerLayout mDrawerLayout;
    private TextView mTitle;
    private ImageView mTitleIcon;

    public DrawerHelper(AppCompatActivity activity, ActionBar actionBar, Toolbar toolbar) {
        mActivity = activity;
        mActionBar = actionBar;
        mDrawerLayout = activity.findViewById(R.id.drawer_layout);

        // The display options are set before the drawer toggle puts its menu icon on the toolbar;
        // changing the up flag later would replace that icon.
        int options = ActionBar.DISPLAY_SHOW_CUSTOM;
        if (mDrawerLayout != null) {
            options |= ActionBar.DISPLAY_HOME_AS_UP;
        }
        mActionBar.setDisplayOptions(options);
        mActionBar.setCustomView(R.layout.drawer_action_bar_title);
        View customView = mActionBar.getCustomView();
        mTitle = customView.findViewById(R.id.ab_title);
        mTitleIcon = customView.findViewById(R.id.drawer_title_icon);

        if (mDrawerLayout != null) {
            setUpDrawer(toolbar);
        }
    }

    private void setUpDrawer(Toolbar toolbar) {
        // The toggle draws the toolbar's menu button. It is added as a listener, so a screen's own
        // setDrawerListener does not remove it.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, toolbar,
                R.string.drawer_helper_open, R.string.drawer_helper_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // The button opens and closes the drawer even where the screen locks it against swipes
        // (search, whose map takes them); the toggle's own click would leave it shut there.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        ListView drawerList = mActivity.findViewById(R.id.left_drawer);
        if (drawerList == null) {
            return;
        }
        String[] entries = new String[] {
                mActivity.getString(R.string.drawer_item_home),
                mActivity.getString(R.string.drawer_item_bookings),
                mActivity.getString(R.string.drawer_item_track_car),
                mActivity.getString(R.string.drawer_item_cards),
                mActivity.getString(R.string.drawer_item_messages),
                mActivity.getString(R.string.drawer_item_details)
        };
        drawerList.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.drawer_list_item, entries));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                openEntry(position);
            }
        });
    }

    private void openEntry(int position) {
        Class<?> target;
        switch (position) {
            case ENTRY_HOME:
                target = HomeActivity.class;
                break;
            case ENTRY_BOOKINGS:
                target = BookingsListActivity.class;
                break;
            case ENTRY_TRACK_MY_CAR:
                target = TrackMyCarActivity.class;
                break;
            case ENTRY_CARDS:
                target = ListCardsActivity.class;
                break;
            case ENTRY_MESSAGES:
                target = MessageActivity.class;
                break;
            case ENTRY_MY_DETAILS:
                target = MyDetailsActivity.class;
                break;
            default:
                return;
        }
        // The screen already showing only closes its drawer.
        if (target == mActivity.getClass()) {
            return;
        }
        switch (position) {
            case ENTRY_HOME:
                // Home is brought back to the front, closing the screens opened above it.
                HomeActivity.showOnTop(mActivity);
                break;
            case ENTRY_TRACK_MY_CAR:
                TrackMyCarActivity.show(mActivity);
                break;
            case ENTRY_CARDS:
                ListCardsActivity.show(mActivity);
                break;
            case ENTRY_MY_DETAILS:
                MyDetailsActivity.show(mActivity);
                break;
            default:
                mActivity.startActivity(new Intent(mActivity, target));
                break;
        }
    }

    /**
     * Shows the given text as the screen's title.
     */
    public void setTitle(@StringRes int titleId) {
        showTitle(titleId, false);
    }

    /**
     * Shows the given text as the title of a feedback-type screen (my details), without the icon.
     */
    public void setTitleFeedback(@StringRes int titleId) {
        showTitle(titleId, false);
    }

    /**
     * Shows the given text as the title, with the app's icon before it.
     */
    public void setTitleWithIcon(@StringRes int titleId) {
        showTitle(titleId, true);
    }

    private void showTitle(@StringRes int titleId, boolean withIcon) {
        mTitle.setText(titleId);
        if (withIcon) {
            mTitleIcon.setImageDrawable(mActivity.getApplicationInfo().loadIcon(mActivity.getPackageManager()));
            mTitleIcon.setVisibility(View.VISIBLE);
        } else {
            mTitleIcon.setVisibility(View.GONE);
        }
    }
}
