package app.bean

data class ResultBpmDescBean(
    val minAge: Int,  // 最小年龄
    val maxAge: Int,  // 最大年龄
    val range: List<ResultBpmDescRangeBean>  // 心率区间列表
)
