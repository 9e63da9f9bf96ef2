package com.velvitra.app.activity;

public class ShareActivity extends BaseActivity {
}
