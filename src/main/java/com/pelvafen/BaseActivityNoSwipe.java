package com.pelvafen;

/**
 * 不带滑动返回的Activity基类（Login、QuestionList）
 * BaseActivity本身也不处理滑动，两者行为相同
 */
public abstract class BaseActivityNoSwipe extends BaseActivity {
}
