package com.lenovo.linkapp.model;

/**
 * 时间周期的数据
 */
class TimePeriodModel {
}
