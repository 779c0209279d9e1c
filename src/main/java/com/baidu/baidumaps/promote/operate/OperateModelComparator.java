/*
 * Orders operation items ascending by their base model's order value. Equal values compare as 0,
 * so a stable sort keeps their original sequence.
 */
package com.baidu.baidumaps.promote.operate;

import java.util.Comparator;

class OperateModelComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByPriority((OperateModel2) lhs, (OperateModel2) rhs);
    }

    public int compareByPriority(OperateModel2 lhs, OperateModel2 rhs) {
        return lhs.getBaseModel().getOrder() > rhs.getBaseModel().getOrder() ? 1 : (lhs.getBaseModel().getOrder() < rhs.getBaseModel().getOrder() ? -1 : 0);
    }
}
