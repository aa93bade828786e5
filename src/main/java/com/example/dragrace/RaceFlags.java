package com.example.dragrace;

public class RaceFlags {
    boolean flag = false;
    int index = 0;
    int count = 0;
    byte mode = 0;
    Float level = 0f;
}
