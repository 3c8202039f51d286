/*
 * Compiles and links a textured GLSL program whose vertex stage bends clip-space positions by an
 * animation amount, then hands its attribute and uniform locations to drawing code through static
 * fields of Gdc. The constructor builds the program through createProgram, which calls loadShader
 * once per stage. UseThisShader must run before setRecordType or setAnimVal, because those setters
 * write to the locations it last stored in Gdc, and glUniform applies to the currently bound
 * program.
 */
package com.quavetor.brogl.shaders;

import android.opengl.GLES20;
import android.util.Log;

import com.quavetor.brogl.models.Gdc;

public class CardAnimShader {

    //IMAGE TEXTURE USED
    private final String mVertexShader =
	 	"uniform mat4 uMVPMatrix;\n" +
		"uniform float animVal;\n" +
		"uniform int recordType;\n" +
	 	"attribute vec4 aPosition;\n" +
	 	"attribute vec2 aTextureCoord;\n" +
	 	"varying vec2 vTextureCoord;\n" +	 	
	 	"varying vec3 eyePos;\n" +		
	 	"void main() {\n" +
	 	"  gl_Position = uMVPMatrix * aPosition;\n" +
	 	"if (recordType==0){\n" +	 	
	 	"float yVal= -gl_Position.y;\n" +
	 	"float calcZVal =(0.8166*(yVal*yVal*yVal) - 0.7108*(yVal*yVal) - 0.8298*yVal + 0.8525)*animVal; \n" +
	 	"gl_Position.z=gl_Position.z+calcZVal; \n" + 
	 	"gl_Position.w=gl_Position.w+calcZVal; \n" + 
	 	"}\n" +
	 	"if (recordType==-1){\n" +	 	
	 	"float yVal=(( 1.0 + gl_Position.y)*0.2) * animVal;\n" +
	 	"gl_Position.y=gl_Position.y-(gl_Position.y * yVal * 4.0); \n" + 
     	"gl_Position.z=gl_Position.z-yVal; \n" + 
	 	"gl_Position.w=gl_Position.w-yVal; \n" + 
     	"}\n" +
     	"if (recordType==1){\n" +	
     	"float yVal=(( 1.0 +(-1.0 * gl_Position.y))*0.2) * animVal;\n" +
		"gl_Position.y=gl_Position.y+(gl_Position.y * yVal * 4.0); \n" + 
	 	"gl_Position.z=gl_Position.z+yVal; \n" + 
	 	"gl_Position.w=gl_Position.w+yVal; \n" + 
     	"}\n" +
     	" eyePos = gl_Position.xyz; \n" +        
	 	"  vTextureCoord = aTextureCoord;\n" +
	 	"}\n";
	  
    /**
     * Fog scales the whole texel, alpha included: at length(eyePos)=10, dist is 1.5-0.6=0.9 and
     * fogVal 0.1; from about 10.7 onward fogVal clamps to 0.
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
    
    public CardAnimShader() {       
    	mProgram=createProgram(mVertexShader, mFragmentShader);
    	if (mProgram==0){return;}
    }
    
    public void setRecordType(int val) {
    	GLES20.glUniform1i(Gdc.muRecordTypeHandle, val);
    }
    
    public void setAnimVal(float val) {
    	GLES20.glUniform1f(Gdc.muAnimValHandle, val);
    }
    
    public void DeleteProgram(){
    	GLES20.glDeleteProgram(mProgram);
    }

    /**
     * Returns a compiled shader name, or 0 if creation or compilation failed; on a compile error
     * the info log is written to the error log and the shader is deleted.
     */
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
     * Locations are looked up by the names in the shader sources above, so renaming a GLSL
     * variable means changing the string here too; a name the compiler drops yields -1, which
     * glUniform calls ignore.
     */
    public void UseThisShader() {
 	   Gdc.maPositionHandle     = GLES20.glGetAttribLocation(mProgram, "aPosition");
 	   Gdc.maTextureHandle 	    = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
 	   Gdc.muMVPMatrixHandle 	= GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
	   Gdc.muColorHandle 		= GLES20.glGetUniformLocation(mProgram, "uColor");
	   Gdc.muIsFogHandle		= GLES20.glGetUniformLocation(mProgram, "isFog");
	   Gdc.muAnimValHandle		= GLES20.glGetUniformLocation(mProgram, "animVal");
	   Gdc.muRecordTypeHandle	= GLES20.glGetUniformLocation(mProgram, "recordType");
	   //false
	   Gdc.calculateLighting = false;
	   Gdc.muColor[0]=1.0f;
	   Gdc.muColor[1]=1.0f;
	   Gdc.muColor[2]=1.0f;
	   Gdc.muColor[3]=1.0f;
	   GLES20.glUseProgram(mProgram);
    }        
}
