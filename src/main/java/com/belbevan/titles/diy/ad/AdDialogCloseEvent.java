package com.belbevan.titles.diy.ad;

// 对话框广告关闭事件
public class AdDialogCloseEvent {
}
