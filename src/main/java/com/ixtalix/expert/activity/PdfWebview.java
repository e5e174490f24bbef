package com.ixtalix.expert.activity;

/**
 * 成果附件页面：与 ActWebview 相同，读取 extras url、title。
 */
public class PdfWebview extends ActWebview {
}
