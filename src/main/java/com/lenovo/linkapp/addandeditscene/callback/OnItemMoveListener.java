package com.lenovo.linkapp.addandeditscene.callback;

/**
 * Both positions are list indices, and the backing data must be reordered or trimmed to match.
 */
public interface OnItemMoveListener {
    /**
     * Item交换
     * @param fromPosition 开始位置
     * @param toPosition 结束位置
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * Item移除
     * @param position 移除位置
     */
    void onItemDismiss(int position);
}
