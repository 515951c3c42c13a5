package com.zenvonia.models;

public final class R {}
