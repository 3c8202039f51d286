/*
 * Builds the plainest of the textured programs: positions go through uMVPMatrix, and each fragment
 * is the texel times uColor, optionally dimmed by distance fog. The constructor compiles and links
 * through loadShader and createProgram. UseThisShader stores this program's locations in Gdc,
 * clears Gdc.calculateLighting, resets Gdc.muColor to white and binds the program, so it must
 * precede draws that use those handles.
 */
package com.quavetor.brogl.shaders;

import android.opengl.GLES20;
import android.util.Log;

import com.quavetor.brogl.models.Gdc;

public class SimpleShader {

    //IMAGE TEXTURE USED
    private final String mVertexShader =
	 	"uniform mat4 uMVPMatrix;\n" +	 	
	 	"attribute vec4 aPosition;\n" +
	 	"attribute vec2 aTextureCoord;\n" +
	 	"varying vec2 vTextureCoord;\n" +	 	
	 	"varying vec3 eyePos;\n" +	 	
	 	"void main() {\n" +
	 	"  gl_Position = uMVPMatrix * aPosition;\n" +
	 	" eyePos = gl_Position.xyz; \n" +         	 	
	 	"  vTextureCoord = aTextureCoord;\n" + 	 	
	 	"}\n";
	  
    /**
     * When isFog is 1, length(eyePos)=4 gives dist 0 and fogVal 1, while length 8 gives dist
     * 1.2-0.6=0.6 and fogVal 0.4.
     */
    private final String mFragmentShader = 
    	"precision mediump float;\n" +
    	"varying vec2 vTextureCoord;\n" +
    	"varying vec3 eyePos;\n" +
    	"uniform sampler2D sTexture;\n" +
   		"uniform vec4 uColor;\n" +
   		"uniform int isFog;\n" +
        "void main() {\n" +
        "float fogVal=1.0;\n" +
        "if (isFog==1) { \n" +
        "  float dist = length(eyePos * 0.15)-0.6;\n" +
        "  fogVal = max(1.0 -min(dist, 1.0),0.0);\n" +
        "}\n" +
        " gl_FragColor = texture2D(sTexture, vTextureCoord) * uColor * fogVal;\n" +
        "}\n";


    /**
     * Holds 0 when compiling or linking failed in the constructor.
     */
    public int mProgram;
    
    public SimpleShader() {       
    	mProgram=createProgram(mVertexShader, mFragmentShader);
    	if (mProgram==0){return;}
    }

    
    public void DeleteProgram(){
    	GLES20.glDeleteProgram(mProgram);
    }

    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader!=0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled=new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0]==0) {
                Log.e("", "Could not compile shader " + shaderType + ":");
                Log.e("", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader=0;
            }
        }
        return shader;
    }

    /**
     * Returns 0 if either stage fails to compile or the link fails; a failed link is logged and
     * its program deleted.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader==0) {
        	return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader==0) {
        	return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program!=0) {
            GLES20.glAttachShader(program, vertexShader);
            Gdc.checkGlError("glAttachShader");
            GLES20.glAttachShader(program, pixelShader);
            Gdc.checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus=new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0]!=GLES20.GL_TRUE) {
                Log.e("", "Could not link program: ");
                Log.e("", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program=0;
            }
        }
        return program;
    }

    /**
     * Only five locations are fetched here. Normal and lighting handles stored in Gdc by another
     * shader stay there, but they do not belong to this program.
     */
    public void UseThisShader() {
  	   Gdc.maPositionHandle     = GLES20.glGetAttribLocation(mProgram, "aPosition");
  	   Gdc.maTextureHandle 	= GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
  	   Gdc.muMVPMatrixHandle 	= GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
   	   Gdc.muColorHandle 		= GLES20.glGetUniformLocation(mProgram, "uColor");
    	Gdc.muIsFogHandle		= GLES20.glGetUniformLocation(mProgram, "isFog");
    	//false
	   Gdc.calculateLighting = false;
	   Gdc.muColor[0]=1.0f;
	   Gdc.muColor[1]=1.0f;
	   Gdc.muColor[2]=1.0f;
	   Gdc.muColor[3]=1.0f;
	   GLES20.glUseProgram(mProgram);
    }        
}
