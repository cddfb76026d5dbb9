/*
 * Shows a grid of room icons in a dialog and reports the chosen index to a listener when the user
 * confirms. The two static lists run in parallel: index i in ICONS is the normal icon and the same
 * index in ICONS_CHOOSE is its highlighted form, and the room picker maps a room's stored icon
 * number through ICONS. mPosition is shared by the dialog and its grid adapter. setIcon may
 * preselect it before the dialog is shown, a tap in the grid overwrites it and redraws, and the
 * confirm button passes it on only when it is zero or more.
 */
package com.lenovo.linkapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;

import java.util.ArrayList;

public class RoomIconDialog extends Dialog {
    /**
     * Initial capacity for both lists; it matches the thirteen entries each gets in the static
     * block.
     */
    private static final int ICON_LENGTH = 13;
    /**
     * Public so other dialogs can turn a stored icon index into a drawable; the position in this
     * list is the icon number.
     */
    public static ArrayList<Integer> ICONS = new ArrayList(ICON_LENGTH);
    /**
     * Must keep the same order and length as ICONS, because getView reads both lists with one
     * position; an entry added to only one list would make getView throw IndexOutOfBoundsException
     * for that position.
     */
    public static ArrayList<Integer> ICONS_CHOOSE = new ArrayList(ICON_LENGTH);
    private Context mContext;
    private GridView iconSelector;
    private TextView tvConfirm;
    private TextView tvCancel;
    /**
     * -1 means nothing is selected; confirming while it is -1 just dismisses without calling the
     * listener.
     */
    private int mPosition = -1;
    private ConfirmLisenter confirmLisenter;

    static {
        // The order of these calls fixes each icon's number: the first entry is index 0 and the
        // last is index 12, and the line for each index in ICONS_CHOOSE below must match.
        ICONS.add(R.drawable.sigle_bedroom_ic);
        ICONS.add(R.drawable.sigle_dining_room_ic);
        ICONS.add(R.drawable.sigle_bathroom_ic);
        ICONS.add(R.drawable.sigle_kitchen_ic);
        ICONS.add(R.drawable.sigle_kids_room_ic);
        ICONS.add(R.drawable.sigle_cloakroom_ic);
        ICONS.add(R.drawable.sigle_office_ic);
        ICONS.add(R.drawable.sigle_study_ic);
        ICONS.add(R.drawable.sigle_living_room_ic);
        ICONS.add(R.drawable.sigle_balcony_ic);
        ICONS.add(R.drawable.sigle_gym_ic);
        ICONS.add(R.drawable.sigle_lounge_ic);
        ICONS.add(R.drawable.defaultroom_ic);
        ICONS_CHOOSE.add(R.drawable.choose_sigle_bedroom_ic);
        ICONS_CHOOSE.add(R.drawable.choose_sigle_dining_room_ic);
        ICONS_CHOOSE.add(R.drawable.choose_sigle_bathroom_ic);
        ICONS_CHOOSE.add(R.drawable.choose_sigle_kitchen_ic);
        ICONS_CHOOSE.add(R.drawable.choose_sigle_kids_room_ic);
        ICONS_CHOOSE.add(R.drawable.choose_sigle_cloakroom_ic);
        ICONS_CHOOSE.add(R.drawable.choose_sigle_office_ic);
        ICONS_CHOOSE.add(R.drawable.choose_sigle_study_ic);
        ICONS_CHOOSE.add(R.drawable.choose_lsigle_ivingroom_ic);
        ICONS_CHOOSE.add(R.drawable.choose_sigle_balcony_ic);
        ICONS_CHOOSE.add(R.drawable.choose_sigle_gym_ic);
        ICONS_CHOOSE.add(R.drawable.choose_sigle_lounge_ic);
        ICONS_CHOOSE.add(R.drawable.defaultroom_choose_ic);
    }

    public RoomIconDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setConfirmLisenter(ConfirmLisenter confirmLisenter) {
        this.confirmLisenter = confirmLisenter;
    }

    /**
     * The value is not range-checked. A value of 13 or more highlights no cell, because no grid
     * position equals it, yet confirm would still pass it to onConfirm.
     */
    public void setIcon(int position) {
        mPosition = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Making the window's own background fully transparent leaves only the inflated layout
        // visible, while the 0.5 dim amount darkens the screen behind it.
        getWindow().getDecorView().getBackground().setAlpha(0);
        getWindow().setDimAmount(0.5f);

        View view = View.inflate(mContext, R.layout.dailog_room_icon_layout, null);
        setContentView(view);

        iconSelector = view.findViewById(R.id.icon_selector);
        IconAdapter iconAdapter = new IconAdapter(mContext);
        // The adapter keeps no selection of its own; it reads and writes the outer mPosition.
        iconSelector.setAdapter(iconAdapter);

        tvCancel = view.findViewById(R.id.tv_cancel);
        tvConfirm = view.findViewById(R.id.tv_confirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told only when one is set and a cell is selected; in every case
                // the dialog closes afterwards.
                if (confirmLisenter != null) {
                    if (mPosition >= 0) {
                        confirmLisenter.onConfirm(mPosition);
                    }
                }
                dismiss();
            }
        });
    }

    public interface ConfirmLisenter {
        void onConfirm(int position);
    }

    /**
     * Builds one grid cell per ICONS entry. The cell whose position equals mPosition shows its
     * ICONS_CHOOSE drawable over the selected background, and every other cell shows its ICONS
     * drawable over the reset background.
     */
    private class IconAdapter extends BaseAdapter {

        private Context context;

        public IconAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return ICONS.size();
        }

        @Override
        public Object getItem(int position) {
            return ICONS.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            ViewHolder holder = null;
            if (converView == null) {
                holder = new ViewHolder();
                converView = LayoutInflater.from(context).inflate(R.layout.room_icon_item, null);
                holder.roomIcon = (ImageView) converView.findViewById(R.id.room_icon);
                holder.roomIconBg = (ImageView) converView.findViewById(R.id.room_icon_bg);
                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }
            // Both images are set in each branch, so a recycled cell never keeps a stale
            // highlight.
            if (position == mPosition) {
                holder.roomIcon.setImageResource(ICONS_CHOOSE.get(position));
                holder.roomIconBg.setImageResource(R.drawable.room_icon_selected);
            } else {
                holder.roomIcon.setImageResource(ICONS.get(position));
                holder.roomIconBg.setImageResource(R.drawable.room_icon_reset);
            }
            holder.roomIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping either image selects this index and redraws the whole grid, which
                    // clears the old highlight. For example, going from 2 to 5 rebinds cell 2 with
                    // its normal icon and cell 5 with its chosen one.
                    mPosition = position;
                    notifyDataSetChanged();
                }
            });
            holder.roomIconBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPosition = position;
                    notifyDataSetChanged();
                }
            });
            return converView;
        }

        private class ViewHolder {
            ImageView roomIcon;
            ImageView roomIconBg;
        }
    }

}
