/*
 * Checks the server for a newer app build and a newer area list, then drives one shared dialog
 * that downloads and installs the app. checkUpdate reads the installed versionName and requests
 * the version data, which it keeps in versionInfo. That same response decides whether updateArea
 * refetches areas into AreaDao and whether the dialog is shown. The dialog's confirm button calls
 * downloadApp, which records filePath and keeps httpHandler so later clicks can check the download
 * state. installApp opens the installer only after the archive's package name and signatures match
 * the running app.
 */
package com.syviro.ivg.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.activity.AboutusActivity;
import com.syviro.ivg.db.AreaDao;
import com.syviro.ivg.domain.Area;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.JavaUtils;
import com.syviro.ivg.utils.SharePreferenceUtil;
import com.syviro.ivg.views.MyDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 检查版本更新操作
 */
public class CheckUpdateService {
	private HttpUtils http = null;
	/**
	 * Handle of the running APK download; later clicks on the positive button read its state.
	 */
	private HttpHandler<File> httpHandler;
	private Context mContext;
	private AreaDao areaDao;
	/**
	 * True once the positive button has started a download and cleared only by a failed download,
	 * so a second click checks the download state instead of starting another one.
	 */
	private boolean isUpdate = false;
	/**
	 * Response from the version request; downloadApp and the dialog buttons read its url and
	 * version entries, so checkUpdate must have succeeded before any of them runs.
	 */
	private Map<String, Object> versionInfo;
	private MyDialog dialog;
	
	/**
	 * Target APK path set by downloadApp; the install click reuses it after the handler reports
	 * SUCCESS.
	 */
	private String filePath;
	//当前版本号
	private String version_old;

	/**
	 * Builds the dialog and its two button listeners once; checkUpdate later only sets the message
	 * and shows it, so these listeners apply every time the dialog is shown.
	 */
	public CheckUpdateService(final Context context) {
		this.mContext = context;
		areaDao = new AreaDao(mContext);
		http = new HttpUtils();
		dialog = new MyDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setDiaTitle("提示");
		dialog.setPosText("立即更新");
		dialog.setNegText("稍后再说");
		dialog.getDiaPos().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// First click: mark the update as started, swap the buttons for the progress bar
				// and begin downloading from the server-supplied url.
				if (!isUpdate()) {
					setUpdate(true);
					dialog.getProgressBar().setVisibility(View.VISIBLE);
					dialog.getDiaNeg().setVisibility(View.GONE);
					dialog.getmDiaCertain().setVisibility(View.GONE);
					dialog.getDiaPos().setText("正在更新...");
					downloadApp(versionInfo.get("url") + "", dialog.getProgressBar());
				} else {
					// Later clicks depend on the handler state: a running download only shows a
					// wait notice, a finished one opens the installer again, and any other state
					// does nothing.
					HttpHandler.State state = httpHandler.getState();
					if (state != null) {
						switch (state) {
						case STARTED:
						case LOADING:
							Toast.makeText(context, "正在更新请稍后...", Toast.LENGTH_LONG).show();
							break;
						case SUCCESS:
							installApp(filePath);
							break;
						default:
						}
					}
				}

			}
		});
		dialog.getDiaNeg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isUpdate();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Reads under both the instance lock and the class lock, so the click handlers and the
	 * download callbacks see the same value.
	 */
	private synchronized boolean isUpdate() {
		synchronized (CheckUpdateService.class) {
			return isUpdate;
		}
	}

	private synchronized void setUpdate(boolean isUpdate) {
		synchronized (CheckUpdateService.class) {
			this.isUpdate = isUpdate;
		}
	}

	/**
	 * Fetches the full area list and saves each entry through AreaDao; the area version preference
	 * is touched only on failure, where it is reset to "0" so the next check starts a full fetch.
	 */
	public void updateArea() {
		HttpClientService hcs = new HttpClientService(mContext);
		hcs.requestGet(AndroidSetting.getRemoteApiUrl("AreaSearch"), new HttpClientService.OnHttpResponseListener() {

            @Override
            public void onResponseSuccess(Map<String, Object> data) {
            	Log.i("CheckUpdateService", "data = " + data);
            	// The response nests the list under area.area; a missing or empty list leaves the
            	// database as it was.
            	Map<String, Object> areaData = (Map<String, Object>) data.get("area");
            	List<Map<String, Object>> areas =  (List<Map<String, Object>>) areaData.get("area");
            	if (areas == null || areas.size() <= 0){
            		return;
            	}
            	
            	for (int i = 0; i < areas.size(); i++) {
            		Area area = new Area();
            		String name = (String) areas.get(i).get("f_name");
            		area.setF_id(JavaUtils.toInt(areas.get(i).get("f_id"), false));
            		area.setF_parent_id(JavaUtils.toInt(areas.get(i).get("f_parent_id"), false));
            		area.setF_parent_parent_id(JavaUtils.toInt(areas.get(i).get("f_parent_parent_id"), false));
            		area.setF_name(name);
            		// Header is the upper-cased first letter of the pinyin of the name's first
            		// character, so a name starting with 北 (pinyin bei) gets B.
            		area.setHeader(HanziToPinyin.getInstance()
            				.get(name.substring(0, 1)).get(0).target
            				.substring(0, 1).toUpperCase());
            		areaDao.saveOrUpdateArea(area);
				}
            }

            @Override
            public void onResponseFailure(HttpException error, String msg) {
            	// 下次检查时重新获取
            	SharePreferenceUtil.getInstance().setAreaVersion("0");
            }
        });
	}
	
	/**
	 * Compares the installed and server versions for both the app and the area list; the area
	 * check runs first and its outcome does not affect the app check.
	 */
	public void checkUpdate() {
		HttpClientService hcs = new HttpClientService(mContext);
		
		//获取当前版本号
		PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo;
        try {
            // If the package lookup fails, version_old keeps its earlier value.
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            version_old = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		
		hcs.requestGet(AndroidSetting.getRemoteApiUrl(RemoteApi.API_getVersion), new HttpClientService.OnHttpResponseListener() {

            @Override
            public void onResponseSuccess(Map<String, Object> data) {
            	versionInfo = data;
            	String version_new = "";
            	String area_version = "";
            	try {
            		version_new = (String) versionInfo.get("version");
            		// 获取区域版本号
            		area_version = (String) versionInfo.get("area_version");
				} catch (NumberFormatException e1) {
				}
            	String info = versionInfo.get("info") + "";
            	// init must run before getInstance; the area and app checks below run only when an
            	// instance is available.
            	SharePreferenceUtil.init(mContext);
            	if (SharePreferenceUtil.getInstance() != null) {
					String area_version_old = SharePreferenceUtil
							.getInstance().getAreaVersion();
					// An area version of "0", or no provinces in this user's database (its file is
					// named after the chat id), means no areas are stored yet, so the full list is
					// fetched and the server version is recorded.
					if (area_version_old.equals("0") || areaDao.findArea("0", "0").isEmpty()) {
						updateArea();
						SharePreferenceUtil.getInstance().setAreaVersion(
								area_version);
					} else if (!area_version_old.equals(area_version)) {
						// Parts are compared numerically from left to right, so 1.9.0 to 1.10.0
						// counts as newer. A newer server version clears the stored areas, fetches the
						// list again and records that version. An older server version changes nothing.
						String[] oldV_area = area_version_old.split("\\.");
						String[] newV_area = area_version.split("\\.");
						int old_0 = Integer.parseInt(oldV_area[0]);
						int old_1 = Integer.parseInt(oldV_area[1]);
						int old_2 = Integer.parseInt(oldV_area[2]);
						int new_0 = Integer.parseInt(newV_area[0]);
						int new_1 = Integer.parseInt(newV_area[1]);
						int new_2 = Integer.parseInt(newV_area[2]);
						if (old_0 < new_0) {
							areaDao.delete();
							updateArea();
							SharePreferenceUtil.getInstance().setAreaVersion(
									area_version);
						}else if (old_0 == new_0) {
							if (old_1 < new_1) {
								areaDao.delete();
								updateArea();
								SharePreferenceUtil.getInstance()
										.setAreaVersion(area_version);
							}else if (old_1 == new_1) {
								if (old_2 < new_2) {
									areaDao.delete();
									updateArea();
									SharePreferenceUtil
									.getInstance().setAreaVersion(area_version);
								}
							}
						}
					}
            		// Equal versions are reported only on the about screen; elsewhere the
            		// comparison below finds nothing newer and the method ends without any
            		// message.
            		if (version_new.equals(version_old) && mContext instanceof AboutusActivity) {
        				Toast.makeText(mContext, "您已经是最新版本", Toast.LENGTH_SHORT).show();
        				return;
        			}
            		String[] oldV = version_old.split("\\.");
            		String[] newV = version_new.split("\\.");
            		// Versions with fewer than three dot-separated parts are not compared, so no
            		// dialog appears.
            		if (oldV.length < 3 || newV.length < 3) {
            			return;
            		}
            		int old_0 = Integer.parseInt(oldV[0]);
            		int old_1 = Integer.parseInt(oldV[1]);
            		int old_2 = Integer.parseInt(oldV[2]);
            		int new_0 = Integer.parseInt(newV[0]);
            		int new_1 = Integer.parseInt(newV[1]);
            		int new_2 = Integer.parseInt(newV[2]);
            		// 主版本或次版本落后时强制更新，修订号落后时仅在关于页面提示
					if ((old_0 < new_0) || 
							((old_0 == new_0) && (old_1 < new_1))) {
						// Forced update: the two-button row is hidden and only the single confirm
						// button stays, and cancelling the dialog exits the whole app through
						// ZgnApplication.exit. For example, installed 1.2.5 against server 1.3.0
						// lands here, while 1.2.5 against 1.2.6 only prompts on the about screen.
						dialog.setDiaMessage("版本已过期，请下载最新版本");
						dialog.getmLlBtn().setVisibility(View.GONE);
						dialog.getmDiaCertain().setVisibility(View.VISIBLE);
						dialog.show();
						// This button downloads without setting isUpdate, and it becomes invisible
						// once the download begins.
						dialog.getmDiaCertain().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.getProgressBar().setVisibility(View.VISIBLE);
								dialog.getmDiaCertain().setVisibility(View.INVISIBLE);
								downloadApp(versionInfo.get("url") + "", dialog.getProgressBar());
							}
						});
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								ZgnApplication.exit();
							}
						});
					} else if ((old_0 == new_0) && (old_1 == new_1) && old_2 < new_2
							&& mContext instanceof AboutusActivity) {
						// Optional update: the message puts the server's info text under the new
						// version number and keeps the normal two-button layout, whose listeners
						// were set in the constructor.
						dialog.setDiaMessage(version_new + "版本已发布，赶快更新吧！" + "\n" + info);
						dialog.show();
					}
            	}
            }

            @Override
            public void onResponseFailure(HttpException error, String msg) {

            }
        });
	}

	/**
	 * The file goes to APP_SDCARD_PATH plus the server version plus .apk, so version 1.3.0 is
	 * saved as 1.3.0.apk in that folder. Both flags are false, so the download neither resumes nor
	 * renames and filePath is the file that gets installed.
	 */
	private void downloadApp(String url, final ProgressBar progress_bar) {
		// 保存的文件路径
		filePath = AndroidSetting.APP_SDCARD_PATH + versionInfo.get("version") + ".apk";
		httpHandler = http.download(url, filePath, false, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				new RequestCallBack<File>() {
					// 进度监听
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Progress is a percentage: 512 KB of 2048 KB gives 512 * 100 / 2048 = 25.
						progress_bar
								.setProgress((int) (current * 100 / total));
					}

					// 请求成功时
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The installer opens as soon as the download ends; when isUpdate was set,
						// a later positive click with SUCCESS state opens it again.
						installApp(filePath);
						progress_bar.setVisibility(View.GONE);
						dialog.getDiaPos().setText("安　　装");
						dialog.getDiaNeg().setText("取       消");
					}

					// 请求开始时
					@Override
					public void onStart() {
						LogUtils.i("onStart=");
					}

					// 请求失败时
					@Override
					public void onFailure(HttpException error, String msg) {
						// Clearing the flag lets the next positive click start a fresh download.
						setUpdate(false);
					}
				});

	}

	/**
	 * 装载程序
	 */
	public void installApp(String apkPath) {
		// An archive that fails the package and signature check is refused, and the user is asked
		// to download it again.
		if (!isSignedAsThisApp(apkPath)) {
			Toast.makeText(mContext, "安装包校验失败，请重新下载", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The installer needs a new task because mContext is only known to be a Context, not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * 校验安装包的包名和签名与当前应用一致
	 */
	private boolean isSignedAsThisApp(String apkPath) {
		PackageManager pm = mContext.getPackageManager();
		// Reads the package name and signatures from the downloaded file without installing it; a
		// file that cannot be parsed gives null.
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			// Comparing sets ignores order, but the archive must carry exactly the same signatures
			// as the running app, no more and no fewer.
			return new HashSet<Signature>(Arrays.asList(own.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
