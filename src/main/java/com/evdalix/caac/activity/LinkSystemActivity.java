/*
 * Shows a list screen with three tappable entries, each a TextView with a left-hand icon and
 * HTML-formatted title and description, that hands off to a separate installed app. A fourth
 * TextView at the top gets only an icon and no click handling. Each click first checks whether the
 * target package is installed. If it is, the handler builds an intent, adds the new-task flag and
 * starts it, and any exception shows a failure toast. If it is not, a dialog offers a download
 * button that opens a web address and a cancel button. All of this is wired in onCreate, so the
 * base-class hooks are left empty.
 */
package com.evdalix.caac.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.core.main.util.PackageUtils;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;

import com.evdalix.caac.R;

/**
 * Every field below is assigned in onCreate and holds one of the entries from
 * activity_link_system.
 */
public class LinkSystemActivity extends BaseActivity {

    public TextView xzshenpiView;
    public TextView shshendingView;
    public TextView safetyView;
    public TextView systemListView;


     @Override
     public void onCreate(Bundle savedInstanceState) {

         // The findViewById calls that follow look up ids from activity_link_system, so this
         // layout must be in place before them; a missing id would make findViewById return null
         // and the cast views fail on first use.
         super.initLayout(savedInstanceState, R.layout.activity_link_system);

         systemListView = (TextView) findViewById(R.id.systemlist);
         Drawable listIcon =
                 getResources().getDrawable(R.drawable.ic_icon);
         // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
         // first; these give a 10-wide by 62-tall icon (0 to 10, -7 to 55), shifted 7 pixels up.
         listIcon.setBounds(0, -7, 10, 55);
         systemListView.setCompoundDrawables(listIcon, null, null, null);

         //在方法内实现将系统标签与方法绑定，通过对TextView外观的控制和关联隐式意图实现
          //通过findViewById找到xml中的TextView为其填写所对应的控制和显示
          //通过Drawable方法为其控制相对应位置布局的规则
          xzshenpiView = (TextView)findViewById(R.id.xzshenpi);
         Drawable approvalIcon =
                 getResources().getDrawable(R.drawable.ic_xzshenpi);
         // Width is 300 - 10 = 290 and height is 290 - (-50) = 340, so the icon is larger than the
         // list icon above and sits 50 pixels higher; the other two entries reuse these same
         // bounds.
         approvalIcon.setBounds(10, -50, 300, 290);//相对于TextView的（x1，y1）（x2，y2）位置关系
         xzshenpiView.setCompoundDrawables(approvalIcon, null, null, null);
         // fromHtml turns the bold, enlarged monospace title and the description paragraph into
         // one styled Spanned for the TextView.
         xzshenpiView.setText(
                 Html.fromHtml(
                         "<p>"
                                 + "<font>"
                                 + "<big>"
                                 + "<b>"
                                 + "<tt>"
                                 + "民航行政审批"
                                 + "</tt>"
                                 + "</b>"
                                 + "</big>"
                                 + "</font>"
                                 + "<p>"
                                 +"<p >"
                                 +"民航行政审批APP提供民航行政审批相关服务指南、办理进度查询、审批结果公开、“好差评”评价等服务。"
                                 +"</p>"
                 )
         );

         xzshenpiView.setOnClickListener(new View.OnClickListener(){

             @Override
             public void onClick(View view){
                //判断有没有安装要跳转的应用
                 boolean installed = PackageUtils.isAppInstalled(LinkSystemActivity.this, "cn.gov.caac.zwfw");
                 // The installation check decides between launching the app and offering the
                 // download dialog, so startActivity is never tried for an absent package.
                 if (installed){
                     try{
                         Intent intent = new Intent();
                         //利用setClassName跳转到详细页面
                         intent.setClassName("cn.gov.caac.zwfw","com.test.jni.civilaviation_android.SplashActivity");
                         // The new-task flag makes the external app open in its own task rather
                         // than on top of this one.
                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         startActivity(intent);
                     }catch (Exception e){
                         e.printStackTrace();
                         LogUtil.showToast(LinkSystemActivity.this, "打开应用失败");
                     }

                 }else {
                     //如果没安装，提示去下载
                     AlertDialog.Builder dialog = new AlertDialog.Builder(LinkSystemActivity.this);
                     dialog.setMessage("民航行政审批应用未安装，请安装后进行使用");
                     dialog.setPositiveButton("去下载", new DialogInterface.OnClickListener() {

                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             IntentHelper.openUrl(LinkSystemActivity.this,"https://zwfw.caac.gov.cn/weui/appdownload");

                         }
                     });
                     // A null listener means the cancel button only dismisses the dialog.
                     dialog.setNeutralButton("取消",null);
                     dialog.create().show();
                 }
             }
         });

         //适航审定运行管理系统控件设置方法
         shshendingView = (TextView)findViewById(R.id.shshending);
         Drawable certificationIcon =
                 getResources().getDrawable(R.drawable.ic_shshending);
         certificationIcon.setBounds(10, -50, 300, 290);//相对于TextView的（x1，y1）（x2，y2）位置关系
         shshendingView.setCompoundDrawables(certificationIcon, null, null, null);
         shshendingView.setText(
                 Html.fromHtml(
                         "<p>" +
                         "<font>" +
                         "<big>" +
                         "<b>" +
                         "<tt>" +
                         "适航审定运行管理系统" +
                         "</tt>" +
                         "</b>" +
                         "</big>" +
                         "</font>" +
                         "</p>" +
                         "<p>" +
                         "适航审定运行管理系统APP提供对适航审定项目进展查看、统计查询、行政公文处理、网页扫码登陆等服务。" +
                         "</p>"
                 )
         );
         shshendingView.setOnClickListener(new View.OnClickListener(){

             @Override
             public void onClick(View view){
                 //判断有没有安装要跳转的应用
                 boolean installed = PackageUtils.isAppInstalled(LinkSystemActivity.this, "com.qdcares.android.amos");
                 if (installed){
                     try{
                         Intent intent = new Intent();
                         // The empty Intent from the line above is discarded. This call asks the
                         // package manager for the package's launcher intent. If the package has
                         // no launcher activity it returns null, and the addFlags call below then
                         // throws into the catch, which shows the failure toast.
                         intent = getPackageManager().getLaunchIntentForPackage("com.qdcares.android.amos");

                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         startActivity(intent);
                     }catch (Exception e){
                         e.printStackTrace();
                         LogUtil.showToast(LinkSystemActivity.this, "打开应用失败");
                     }

                 }else {
                     //如果没安装，提示去下载
                     AlertDialog.Builder dialog = new AlertDialog.Builder(LinkSystemActivity.this);
                     dialog.setMessage("适航审定运行管理系统应用未安装，请安装后进行使用");
                     dialog.setPositiveButton("去下载", new DialogInterface.OnClickListener() {

                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             // Opening the download address goes through IntentHelper; this
                             // entry's address differs from the other two, and each dialog carries
                             // its own.
                             IntentHelper.openUrl(LinkSystemActivity.this,"https://www.pgyer.com/fYDx");

                         }
                     });
                     dialog.setNeutralButton("取消",null);
                     dialog.create().show();
                 }
             }
         });
         //航安系统控件设置方法
         safetyView = (TextView)findViewById(R.id.safety);
         Drawable safetyIcon =
                 getResources().getDrawable(R.drawable.ic_safety);
         safetyIcon.setBounds(10, -50, 300, 290);//相对于TextView的（x1，y1）（x2，y2）位置关系
         safetyView.setCompoundDrawables(safetyIcon, null, null, null);
         safetyView.setText(
                 Html.fromHtml(
                         "<p>"
                                 +"<font>"
                                 +"<big>"
                                 +"<b>"
                                 +"<tt>"
                                 +"航安系统"
                                 +"</tt>"
                                 +"</b>"
                                 +"</big>"
                                 +"</font>"
                                 +"</p>"
                                 +"<p>"+"航安系统APP是中国民用航空安全信息系统新平台的移动应用软件。"
                                 +"</p>"
                 )
         );
         safetyView.setOnClickListener(new View.OnClickListener(){

             @Override
             public void onClick(View view){

                 // The same package name string is used for the check and for the launch intent
                 // below, so both must change together.
                 boolean installed = PackageUtils.isAppInstalled(LinkSystemActivity.this, "caac.safety.mobile");
                 if (installed){

                     try{
                         Intent intent = new Intent();
                         // As with the second entry, a null launch intent ends in the catch block
                         // and the toast rather than a crash.
                         intent = getPackageManager().getLaunchIntentForPackage("caac.safety.mobile");

                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         startActivity(intent);
                     }catch (Exception e){
                         e.printStackTrace();
                         LogUtil.showToast(LinkSystemActivity.this, "打开应用失败");
                     }

                 }else {
                     //如果没安装，提示去下载
                     AlertDialog.Builder dialog = new AlertDialog.Builder(LinkSystemActivity.this);
                     dialog.setMessage("航安系统应用未安装，请安装后进行使用");
                     dialog.setPositiveButton("去下载", new DialogInterface.OnClickListener() {

                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             IntentHelper.openUrl(LinkSystemActivity.this,"https://safety.caac.gov.cn/caac/software/safety.apk");

                         }
                     });
                     dialog.setNeutralButton("取消",null);
                     dialog.create().show();
                 }
             }
         });
     }

     //父类要求实现的方法，此处无需处理
    @Override
    public void initViews() {

    }

    /**
     * Data and listeners for this screen are all set up directly in onCreate, so this hook and the
     * next one have nothing to do.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }
}
