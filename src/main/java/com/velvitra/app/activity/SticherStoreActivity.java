package com.velvitra.app.activity;

public class SticherStoreActivity extends BaseActivity {
}
