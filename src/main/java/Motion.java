// 이동 물체의 위치, 속도, 각도, 수명을 관리한다.
public class Motion {
	// 좌표
	private double posX, posY;
	// 벡터
	private double velX, velY;
	// 각도
	private int vecTh, velTh;
	// 체력값
	private int life, damage;
	// 배율
	private double scale;
	// 크기
	private double size;

	// 생성자 -------------------------------------------------------
	public Motion(double posX, double posY,
			double velX, double velY, int vecTh, int velTh, double size, double scale) {
		// Stores every argument as given, but life and damage always start at 0, so a new Motion
		// reports isAlive() false until setLife gives it a nonzero life.
		this.posX = posX;
		this.posY = posY;
		this.velX = velX;
		this.velY = velY;
		this.vecTh = vecTh;
		this.velTh = velTh;
		this.scale = scale;
		this.size = size;
		this.life = 0;
		this.damage = 0;
	}
	public Motion(double posX, double posY, double size) {
		// Short form with no velocity, no spin and a scale of 1.0.
		this(posX, posY, 0.0, 0.0, 0, 0, size, 1.0);
	}
	public Motion(double posX, double posY, int vecTh, double size) {
		// Same as the short form, but starts with the heading vecTh.
		this(posX, posY, 0.0, 0.0, vecTh, 0, size, 1.0);
	}

	// 비행 제어 -------------------------------------------------------
	// move
	final public void move() {
		// 직선 이동
		posX += velX;
		// The position moves by the velocity, which is left unchanged. The heading turns
		// separately, so the object drifts in a straight line while its angle spins.
		posY += velY;

		// 회전
		vecTh += velTh;
		// A single wrap keeps vecTh in 0..359 only while velTh stays between -360 and 360. For
		// example, 350 + 20 = 370 becomes 10, and -5 becomes 355.
		if( vecTh >= 360 ) vecTh -= 360;
		if( vecTh < 0 ) vecTh += 360;
	}
	// vecMove
	final public void vecMove() {
		// 회전
		vecTh += velTh;
		if( vecTh >= 360 ) vecTh -= 360;
		if( vecTh < 0 ) vecTh += 360;

		// 전진
		double vel = MyMath.sqrt(velX * velX + velY * velY);
		// Keeps the current speed but points the velocity along the new heading. For example,
		// velocity (3, 4) gives a speed of 5, which is then split along vecTh through MyMath.
		velX = MyMath.cos(vecTh) * vel;
		velY = MyMath.sin(vecTh) * vel;
		posX += velX;
		posY += velY;
	}
	// corrPos
	final public void corrPos(double width, double height) {
		// Wraps the position to the opposite edge, like a torus. One correction per axis is enough
		// only while the object is less than one width or height outside the area.
		if( posX >= width ) posX -= width;
		if( posX < 0 ) posX += width;
		if( posY >= height ) posY -= height;
		if( posY < 0 ) posY += height;
	}
	// rotTh
	final public void rotTh(int th) {
		// 벡터(방향) 회전
		vecTh += th;
		if( vecTh >= 360 ) vecTh -= 360;
		if( vecTh < 0 ) vecTh += 360;
	}
	// setVec
	final public void setVec(int th, double vel) {
		// 벡터값 수정
		velX = vel * MyMath.cos(th);
		velY = vel * MyMath.sin(th);
	}
	// thrust
	final public void thrust(int vt, double thrust, double maxSpeed) {
		// 가속하기
		velX += thrust * MyMath.cos(vt);
		velY += thrust * MyMath.sin(vt);

		// Compares squared lengths, so sqrt runs only when the cap applies. For example, with
		// maxSpeed 2 and velocity (3, 4), vs = 25 > 4, r = 2/5 = 0.4, and the velocity becomes
		// (1.2, 1.6) in the same direction.
		double vs = velX * velX + velY * velY;
		if( vs > maxSpeed * maxSpeed ) {
			// 최대 속도 제한하기
			double r = maxSpeed / MyMath.sqrt(vs);
			velX *= r;
			velY *= r;
		}
	}
	// reduce
	final public void reduce(double r) {
		// 감속하기
		velX *= r;
		// Scales both components, so r below 1 slows the object. For example, 0.9 removes 10% of
		// the speed on each call.
		velY *= r;
	}
	
	// 생사여부 관련 ----------------------------------------------------
	final public boolean isDead() {
		return !isAlive();
	}
	final public boolean isAlive() {
		// Any nonzero life counts as alive, including a negative value set directly through
		// setLife.
		return (life == 0) ? false : true;
	}
	final public void setLife(int life) {
		this.life = life;
	}
	final public void kill() {
		life = 0;
	}
	final public int getLife() {
		return life;
	}
	final public void mdfLife(int l) {
		life += l;
		// Clamped at 0, so a large negative change leaves the object dead rather than negative.
		if( life < 0 ) life = 0;
	}
	final public void decLife() {
		// Works as a countdown: when it reaches 0, isAlive() turns false and later calls stay at
		// 0.
		life--;
		if( life < 0 ) life = 0;
	}

	// 좌표 관련 ---------------------------------------------------
	final public void setPos( double x, double y ) {
		posX = x;
		posY = y;
	}
	final public void offsetPos( double dx, double dy ) {
		posX += dx;
		posY += dy;
	}
	final public double getPosX() {
		return posX;
	}
	final public double getPosY() {
		return posY;
	}
	/**
	 * The effective size is size times scale. chgScale compounds, so calling it twice with 2.0
	 * gives four times the size.
	 */
	final public double getSize() { return size * scale; }
	// chgScale
	final public void chgScale(double c) {
		scale *= c;
	}
	final public void setScale(double c) {
		scale = c;
	}
	final public double getScale() { return scale; }

	final public boolean isRangeOut(double l, double t, double r, double b) {
		// The bounds are inclusive: a position exactly on an edge is not out of range.
		if( posX < l || posX > r || posY < t || posY > b ) return true; else return false;
	}

	// 벡터 관련 ------------------------------------------------------
	// V
	final public void setVel(double x, double y) {
		velX = x;
		velY = y;
	}
	final public double getVX() { return velX; }
	final public double getVY() { return velY; }

	// Th
	final public void setVecTh( int th ) {
		vecTh = th;
	}
	final public void mdfVecTh(int th) {
		// 벡터(방향) 회전
		vecTh += th;
		// Uses the same single-step wrap into 0..359 as rotTh.
		if( vecTh >= 360 ) vecTh -= 360;
		if( vecTh < 0 ) vecTh += 360;
	}
	final public void setVelTh(int th) {
		velTh = th;
	}

	final public int getVecTh() { return vecTh; }

	final public int getVelTh() { return velTh; }

	// 데미지 관련 ---------------------------------------------------
	// setDamage
	final public void setDamage( int d ) {
		damage = d;
	}
	// decDamage
	final public void decDamage() {
		damage--;
	}
	// getDamage
	final public int getDamage() {
		return damage;
	}
	// isDamaged
	final public boolean isDamaged() {
		// Any nonzero damage, positive or negative, counts as damaged.
		if( damage != 0 ) return true; else return false;
	}

}

// ----------------------------------------------------------------------------
