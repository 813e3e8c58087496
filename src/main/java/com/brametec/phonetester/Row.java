package com.brametec.phonetester;

import android.graphics.drawable.Drawable;

/**
 * One row of the start screen: title, subtitle and icon.
 */
class Row {
	String titulo;
	String subtitulo;
	Drawable icon;

	Row(String titulo, String subtitulo, Drawable icon) {
		this.titulo = titulo;
		this.subtitulo = subtitulo;
		this.icon = icon;
	}
}
