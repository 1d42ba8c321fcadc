package com.garvador.app.TimetableWidget.Wali;

/**
 * 课程小贴士条目, 仅保存小贴士的标题和内容, 它不会持久化本条记录, 持久化操作需要
 * 调用者自行完成.
 *
 */
public class NoteItem {
    /**
     * 课程小贴士标题
     */
    public String m_Title;

    /**
     * 课程小贴士内容
     */
    public String m_Content;

    /**
     * 构造函数, 初始化这两个字段以免出现空指针的问题
     */
    public NoteItem() {
        // Empty strings let callers read both fields without null checks.
        m_Title = "";
        m_Content = "";
    }
}
