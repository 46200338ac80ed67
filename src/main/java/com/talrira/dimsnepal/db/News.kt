package com.talrira.dimsnepal.db

//model class News
class News(
    var title: String?,
    var short_content: String?,
    var date: String?,
    var image_link: String?
)
