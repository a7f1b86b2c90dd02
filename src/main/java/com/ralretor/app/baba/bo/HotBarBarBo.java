/*
 * Plain list wrapper for hot-bar categories; unlike the other types here it does not extend
 * Entity.
 */
package com.ralretor.app.baba.bo;

import java.util.List;

public class HotBarBarBo {
    public List<HotBarCategoryBo> list;
}
