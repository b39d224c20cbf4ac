// A small stand-in for the auto image slider library, written from this app's calls.
package com.smarteist.autoimageslider;

public enum SliderAnimations {SIMPLETRANSFORMATION}
