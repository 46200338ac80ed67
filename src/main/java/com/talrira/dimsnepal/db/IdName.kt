package com.talrira.dimsnepal.db

//model class IdName: an id with the name shown for it (spinners, company list, event filters)
class IdName(var id: String, var name: String?)
