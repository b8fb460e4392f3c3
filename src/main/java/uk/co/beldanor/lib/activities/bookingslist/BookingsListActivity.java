/*
 * Lists the bookings stored on the device through BookingsListPresenter. onCreate injects the
 * dependencies, attaches the view and sets up the toolbar, drawer and list. onResume asks the
 * presenter to load, and the presenter hands the list back through showBookings. Rows reuse
 * MyBookingActivity's formatTime and statusLabel, and tapping a row opens that booking's details.
 * Back always brings the home screen forward.
 */
package uk.co.beldanor.lib.activities.bookingslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;

/**
 * My bookings: the bookings stored on this device. A row opens the booking's details.
 */
public class BookingsListActivity extends AmberActivity implements BookingsListContract.View {

    @Inject
    ApiMobitexiService mApiService;

    @Inject
    Settings mSettings;

    @Inject
    BookingsListPresenter mPresenter;

    /**
     * Found in onCreate; showBookings gives it a new adapter on every load.
     */
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_bookings_list);

        DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);
        // Attached before onResume runs, so the first loadBookings finds a view to fill.
        mPresenter.attachView(this);

        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        // The drawer helper is only used to set things up; no reference to it is kept.
        new DrawerHelper(this, getSupportActionBar(), toolbar).setTitle(R.string.lb_my_bookings);

        mListView = findViewById(R.id.lv_bookings);
        // ListView shows the empty view whenever it has no adapter or the adapter is empty, so the
        // text also shows before the first load.
        mListView.setEmptyView(findViewById(R.id.txt_bookings_empty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Booking comes from the adapter, so the details screen gets the same object
                // the row shows.
                MyBookingActivity.show(BookingsListActivity.this, (Booking) parent.getAdapter().getItem(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so status changes from pushes show up.
        mPresenter.loadBookings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void showBookings(List<Booking> bookings) {
        // A fresh adapter replaces the old one rather than the old list being updated.
        mListView.setAdapter(new BookingAdapter(this, bookings));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unlike the details screen, which does this only after a push, this screen always starts
        // home after finishing.
        HomeActivity.showOnTop(this);
    }

    /**
     * A static nested class, so the adapter keeps no implicit reference to the activity; it gets
     * its context through the constructor.
     */
    private static class BookingAdapter extends ArrayAdapter<Booking> {

        BookingAdapter(Context context, List<Booking> bookings) {
            super(context, R.layout.item_booking, bookings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. All three texts are rewritten for each position, so no
            // value from an earlier booking is left behind.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_booking, parent, false);
            Booking booking = getItem(position);
            ((TextView) row.findViewById(R.id.txt_item_booking_address)).setText(booking.getFullAddress());
            ((TextView) row.findViewById(R.id.txt_item_booking_time)).setText(MyBookingActivity.formatTime(booking.bookingTime));
            ((TextView) row.findViewById(R.id.txt_item_booking_status)).setText(MyBookingActivity.statusLabel(booking));
            return row;
        }
    }
}
