package com.talrira.dimsnepal.db

//model class Version: one name/value row of t_dims
class Version(var name: String?, var value: String?)
