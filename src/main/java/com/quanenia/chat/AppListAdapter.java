/*
 * Binds a list of installed-package records to rows that show each application's label and icon.
 * getView inflates the row layout only when no recycled view is passed in. It then reads the
 * PackageInfo at that position from the same list given to the ArrayAdapter superclass, and asks
 * the application-wide PackageManager for the label and icon.
 */
package com.quanenia.chat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;

import java.util.List;

public final class AppListAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    private List apps;

    public AppListAdapter(Context context, List list) {
        // Resource id 0 goes to the superclass because getView inflates its own layout.
        super(context, 0, list);
        apps = list;
        inflater = LayoutInflater.from(context);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.speech_app_list_item, parent, false);
        }

        PackageManager pm = QuaneniaApplication.getInstance().getPackageManager();
        // Every element of the list must be a PackageInfo, or this cast fails.
        PackageInfo appPackage = (PackageInfo) apps.get(position);

        TextView textView = (TextView) view.findViewById(R.id.app_name);
        textView.setText(pm.getApplicationLabel(appPackage.applicationInfo).toString());

        ImageView imageView = (ImageView) view.findViewById(R.id.app_icon);
        // The icon lookup by package name throws when the package is gone; the row then keeps
        // whatever background the image view already had, such as a recycled row's earlier icon.
        try {
            imageView.setBackgroundDrawable(QuaneniaApplication.getInstance().getPackageManager().getApplicationIcon(appPackage.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return view;
    }
}
