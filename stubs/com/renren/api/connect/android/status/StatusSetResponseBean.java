// Stand-in for Renren's com.renren.api.connect.android.status.StatusSetResponseBean: the answer to a posted status.
package com.renren.api.connect.android.status;

public class StatusSetResponseBean {
}
