/*
 * Shows an update notice for a VersionInfo. After the user confirms and storage permission is
 * granted, it downloads the APK into the cache as saas.apk, shows progress and hands the file to
 * the system installer. Forced updates hide the cancel button, and back presses or outside touches
 * never close the dialog. A failed download is retried once on a backup host; a second failure
 * shows a toast, then closes an optional update or shows a forced one again. The dialog and its
 * progress views are fields that each show call replaces.
 */
package com.normeno.app.saas.update;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.normeno.app.saas.R;
import com.normeno.app.saas.bean.update.VersionInfo;
import com.normeno.app.saas.model.home.VersionModel;
import com.normeno.app.saas.utils.PermissionUtils;
import com.normeno.lib.log.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.File;

public class UpdateDialog {

    /**
     * Used for the dialog, the permission request and the install intent; if it is null or
     * destroyed, show and dismissDialog do nothing.
     */
    private final Activity activity;
    /**
     * The current dialog, set by show and cleared to null by dismissDialog once it has been
     * dismissed.
     */
    private AlertDialog dialog;
    /**
     * Progress views of the most recently built dialog; download callbacks write to them after
     * show returns.
     */
    private TextView progressText;
    private ProgressBar progressBar;

    public UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(final VersionInfo versionInfo) {

        if (activity == null || activity.isDestroyed()) {
            return;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = View.inflate(activity, R.layout.dialog_update_notice, null);

        TextView descText = contentView.findViewById(R.id.dialog_update_notice_tv_desc);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        Button btnEnsure = contentView.findViewById(R.id.btn_ensure);
        progressText = contentView.findViewById(R.id.tv_progress);
        progressBar = contentView.findViewById(R.id.progressBar);
        RelativeLayout relativeLayout = contentView.findViewById(R.id.relative_progress);
        LinearLayout baseDialogLl = contentView.findViewById(R.id.base_dialog_layout);

        builder.setView(contentView);
        dialog = builder.create();

        //Because the incoming is / n
        descText.setText(versionInfo.getVersionInfo().replaceAll("\\\\n", " " + "\n" + " "));
        //is Force Update
        if (versionInfo.isForceUpdate()) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }

        btnCancel.setOnClickListener(this::onCancelClicked);

        // Confirm starts the permission request. The two layouts are passed along so the download
        // can swap the notice for the progress view.
        btnEnsure.setOnClickListener(view -> onEnsureClicked(relativeLayout, baseDialogLl, versionInfo, view));

        dialog.setOnCancelListener(this::onDialogCancelled);

        // With setCancelable(false) below, the dialog stays until a button or code dismisses it,
        // whether the update is forced or not.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        dialog.show();
    }

    private void onCancelClicked(View view) {
        dismissDialog();
    }

    private void onEnsureClicked(final RelativeLayout relativeLayout, final LinearLayout baseDialogLl, final VersionInfo versionInfo, View view) {
        RxPermissions rxPermissions = new RxPermissions(this.activity);
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> onPermissionResult(relativeLayout, baseDialogLl, versionInfo, permission));

    }

    private void onPermissionResult(final RelativeLayout relativeLayout, final LinearLayout baseDialogLl, final VersionInfo versionInfo, Permission permission) {
        if (permission.granted) {
            startDownload(relativeLayout, baseDialogLl, versionInfo);
            return;
        }

        // If the permission is denied but a rationale is still allowed, a toast asks again. If it
        // is denied with no rationale allowed, the system will not prompt again, so the permission
        // dialog from PermissionUtils is shown instead.
        if (permission.shouldShowRequestPermissionRationale) {
            ToastUtils.show(activity.getString(R.string.please_open_storage_permission));
            return;
        }
        PermissionUtils.showPermissionDialog(activity, activity.getString(R.string.storage_permission_name), false);
    }

    private void onDialogCancelled(DialogInterface dialogInterface) {
        dismissDialog();
    }

    private void startDownload(RelativeLayout relativeLayout, LinearLayout baseDialogLl, final VersionInfo versionInfo) {
        // Hides the notice part and shows the progress part inside the same dialog.
        relativeLayout.setVisibility(View.VISIBLE);
        baseDialogLl.setVisibility(View.GONE);

        // The fixed name saas.apk lets FileDownloader reuse an earlier file whose length matches
        // the content length, instead of downloading it again.
        VersionModel.newInstance().downloadApk(
                versionInfo.getDownloadUrl(), new DownloadCallback("saas.apk") {
                    @Override
                    public void onProgress(long currentLength, long totalLength, float progress, boolean done, String filePath) {
                        if (progressText != null) {
                            // progress holds a whole percent widened to float, so 42 shows as
                            // "42.0%".
                            progressText.setText(progress + "%");
                        }
                        if (progressBar != null) {
                            progressBar.setProgress((int) progress);
                        }
                        // On completion the installer is launched and this dialog is dismissed.
                        // Then a new dialog for the same version is built, which replaces the
                        // progress views.
                        if (done) {
                            installApk(filePath, activity);
                            dismissDialog();
                            show(versionInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 域名替换重试
                        String downloadUrl = versionInfo.getDownloadUrl();
                        // Replaces every occurrence of the original host's text in the URL with
                        // the fixed backup host. The nested callback's onError makes no further
                        // retry.
                        Uri uri = Uri.parse(downloadUrl);
                        String host = uri.getHost();
                        String backUpHost = "downloads.example";
                        downloadUrl = downloadUrl.replace(host,backUpHost);
                        VersionModel.newInstance().downloadApk(downloadUrl, new DownloadCallback("saas.apk") {
                            @Override
                            public void onProgress(long currentLength, long totalLength, float progress, boolean done, String filePath) {
                                if (progressText != null) {
                                    progressText.setText(progress + "%");
                                }
                                if (progressBar != null) {
                                    progressBar.setProgress((int) progress);
                                }
                                if (done) {
                                    installApk(filePath, activity);
                                    dismissDialog();
                                    show(versionInfo);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // The failure handling shows a toast and changes the dialog, so it
                                // is posted to the main thread; onError can be reached from the
                                // thread that ran the download.
                                Observable.just(1)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(integer -> handleFailure(versionInfo, integer));
                            }

                            // An optional update is closed. A forced one is shown again, so
                            // retrying is the only choice left to the user.
                            private void handleFailure(VersionInfo versionInfo, Integer integer) {
                                ToastUtils.show("下载安装包失败");
                                if (!versionInfo.isForceUpdate()) {
                                    dismissDialog();
                                } else {
                                    show(versionInfo);
                                }
                            }
                        });
                    }


                }
        );
    }

    private void dismissDialog() {
        // Skips the dismiss on a destroyed Activity. Resetting dialog to null makes a second call
        // a no-op.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private static void installApk(String path, Context context) {
        File file = new File(path);
        // Only a non-empty regular file is handed to the installer; in any other case nothing
        // happens.
        if (file.length() > 0 && file.exists() && file.isFile()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;

            //兼容7.0,需要FileProvider共享数据
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                        "com.normeno.app.saas.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                // 安装包在应用私有目录，需对安装器可读
                file.setReadable(true, false);
                uri = Uri.parse("file://" + path);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // 加这个标识
            context.startActivity(intent);
        }
    }

}
