package com.dorririx.creation.graphics.gles

import android.opengl.GLES20
import android.util.Log

/**
 * One linked GL program from a vertex and a fragment shader source. Uniforms the program does not
 * declare are skipped.
 */
class ShaderProgram(vertexSource: String, fragmentSource: String) {
    val programHandle: Int

    init {
        val vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource)
        val fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        programHandle = GLES20.glCreateProgram()
        GLES20.glAttachShader(programHandle, vertexShader)
        GLES20.glAttachShader(programHandle, fragmentShader)
        GLES20.glLinkProgram(programHandle)
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
        val status = IntArray(1)
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(programHandle))
        }
    }

    fun setUniformFloat(name: String, value: Float) {
        val location = GLES20.glGetUniformLocation(programHandle, name)
        if (location >= 0) {
            GLES20.glUniform1f(location, value)
        }
    }

    /**
     * Vectors of 2 to 4 values go to the matching vec uniform; other sizes to a float array.
     */
    fun setUniformFloatArray(name: String, values: FloatArray) {
        val location = GLES20.glGetUniformLocation(programHandle, name)
        if (location < 0) return
        when (values.size) {
            2 -> GLES20.glUniform2fv(location, 1, values, 0)
            3 -> GLES20.glUniform3fv(location, 1, values, 0)
            4 -> GLES20.glUniform4fv(location, 1, values, 0)
            else -> GLES20.glUniform1fv(location, values.size, values, 0)
        }
    }

    private fun compile(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not compile shader $type: " + GLES20.glGetShaderInfoLog(shader))
        }
        return shader
    }

    companion object {
        private const val TAG = "ShaderProgram"
    }
}
