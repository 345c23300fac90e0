/*
 * Lists saved accounts with their game name, username, last-login day and icon, and lets the user
 * copy a username. Each row's icon comes from a cached file through ImageLoader, or from this
 * app's own icon when no path is stored. Views are looked up once and kept in a holder stored in
 * the row's tag.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.imageloader.ImageLoader;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

public class LoginAccountAdapter extends ArrayAdapter<Account> {

    /**
     * One loader per adapter, created from the constructor's context and used for every row's
     * icon.
     */
    private ImageLoader mLoader;

    public LoginAccountAdapter(Context context, List<Account> content) {
        // The resource id is 0 because getView inflates the row layout itself.
        super(context, 0, content);
        mLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only for new rows. Recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "cs_adapter_accountfind"), parent, false);

            holder.appIcon = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(),
                    "img_multiaccount_appicon"));

            holder.tv_account_find_appname = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "tv_account_find_appname"));
            holder.tv_account_find_username = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "tv_account_find_username"));
            holder.txt_accountfind_logintime = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "txt_accountfind_logintime"));
            holder.tv_account_find_copy = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "tv_account_find_copy"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Account account = getItem(position);
        if (account != null) {

            holder.tv_account_find_appname.setText(account.getGameName());
            holder.tv_account_find_username.setText(account.getUserName());
            // Only the text before the first space is shown, so "a b" becomes "a". A value with no
            // space is shown whole.
            holder.txt_accountfind_logintime.setText("最后登录  : " + account.getLoginTime().split(" ")[0]);

            String iconPath = account.getIconPath();
            if (!TextUtils.isEmpty(iconPath)) {
                mLoader.displayImage("file://" + iconPath, holder.appIcon);
            } else {
                // 获取当前应用程序的图标
                try {
                    Log.e(getClass().getSimpleName(), "缓存中的icon文件路径为空");
                    Context context = getContext();
                    PackageManager pm = context.getPackageManager();
                    // Looks up this package's own ApplicationInfo. If that lookup or loading the
                    // icon throws, the error is printed and the icon view keeps its previous
                    // image.
                    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                    Drawable drawable = appInfo.loadIcon(pm);
                    holder.appIcon.setImageDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Bound on every getView call, so the button copies this row's username rather than
            // the one from when the view was first made.
            holder.tv_account_find_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DevicesUtil.copyTextToClipboard(getContext(), account.getUserName());
                    CommonUtil.showMessage(getContext(), "复制成功！");
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the row's views so getView looks them up only once per inflated view.
     */
    private class ViewHolder {
        public TextView tv_account_find_appname;
        public TextView tv_account_find_username;
        public TextView txt_accountfind_logintime;
        public TextView tv_account_find_copy;
        public ImageView appIcon;
    }
}
