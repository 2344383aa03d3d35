package com.zennetra.qiai.bean;

public class Entity implements java.io.Serializable {}
